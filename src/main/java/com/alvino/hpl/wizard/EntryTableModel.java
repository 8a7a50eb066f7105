/*
 * Table model for the entry picker that refuses edits to every cell.
 */
package com.alvino.hpl.wizard;

import javax.swing.table.DefaultTableModel;

class EntryTableModel extends DefaultTableModel {
    EntryTableModel(ObjectPickerDialogs owner, String[] columns, int rows) {
        super(columns, rows);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
