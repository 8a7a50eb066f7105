/*
 * Table cell renderer that shows a Section by its title.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.Section;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ItemColumnRenderer extends DefaultTableCellRenderer {
    ItemColumnRenderer(ObjectPickerDialogs owner) {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Other values, including null, reach the default renderer unchanged; only Section cells
        // are replaced by their title.
        if (value instanceof Section) {
            value = ((Section) value).getTitle();
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
