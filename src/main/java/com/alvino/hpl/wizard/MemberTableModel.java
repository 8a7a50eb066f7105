/*
 * Read-only table model for the member picker: every cell refuses edits, and the columns and row
 * count come from the constructor.
 */
package com.alvino.hpl.wizard;

import javax.swing.table.DefaultTableModel;

class MemberTableModel extends DefaultTableModel {
    MemberTableModel(ObjectPickerDialogs owner, String[] columns, int rows) {
        super(columns, rows);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
