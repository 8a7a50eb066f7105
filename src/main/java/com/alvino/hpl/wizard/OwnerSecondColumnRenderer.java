/*
 * Shows a RoutineModel cell by what its getTable returns, where the first-column renderer uses
 * getName. Any other value reaches the default renderer unchanged.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.RoutineModel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class OwnerSecondColumnRenderer extends DefaultTableCellRenderer {
    OwnerSecondColumnRenderer(ObjectPickerDialogs owner) {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof RoutineModel) {
            value = ((RoutineModel) value).getTable();
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
