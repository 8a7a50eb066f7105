/*
 * Read-only table model for the kind picker: every cell refuses edits, and the columns and row
 * count come from the constructor.
 */
package com.alvino.hpl.wizard;

import javax.swing.table.DefaultTableModel;

class KindTableModel extends DefaultTableModel {
    KindTableModel(ObjectPickerDialogs owner, String[] columns, int rows) {
        super(columns, rows);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
