/*
 * Shows a TableModel2 cell by its name; other values, null included, pass to the default renderer
 * as they are. MemberSecondColumnRenderer renders the same type by getTable instead.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.TableModel2;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class MemberFirstColumnRenderer extends DefaultTableCellRenderer {
    MemberFirstColumnRenderer(ObjectPickerDialogs owner) {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof TableModel2) {
            value = ((TableModel2) value).getName();
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
