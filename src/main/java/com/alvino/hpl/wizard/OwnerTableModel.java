/*
 * Read-only table model for the owner picker: every cell refuses edits, and the columns and row
 * count come from the constructor.
 */
package com.alvino.hpl.wizard;

import javax.swing.table.DefaultTableModel;

class OwnerTableModel extends DefaultTableModel {
    OwnerTableModel(ObjectPickerDialogs owner, String[] columns, int rows) {
        super(columns, rows);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
