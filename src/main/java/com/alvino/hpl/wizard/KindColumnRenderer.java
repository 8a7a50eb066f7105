/*
 * Renders an Order cell as its code instead of the object itself. Any other value, null included,
 * reaches the default renderer unchanged, and the owner argument is not stored.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.Order;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class KindColumnRenderer extends DefaultTableCellRenderer {
    KindColumnRenderer(ObjectPickerDialogs owner) {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof Order) {
            value = ((Order) value).getCode();
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
