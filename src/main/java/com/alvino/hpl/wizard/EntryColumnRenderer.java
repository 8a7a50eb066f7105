/*
 * Table cell renderer that shows a Document by its name.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.Document;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class EntryColumnRenderer extends DefaultTableCellRenderer {
    EntryColumnRenderer(ObjectPickerDialogs owner) {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Other values, including null, reach the default renderer unchanged; only Document cells
        // are replaced by their name.
        if (value instanceof Document) {
            value = ((Document) value).getName();
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
