/*
 * DefaultTableModel built with the given column headers and row count, whose cells always report
 * as not editable, for the detail document that owns it.
 */
package com.alvino.hpl.explorer;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {
  
  private final TableDetailDocument owner;
  ReadOnlyTableModel(TableDetailDocument owner, Object[] columns, int rows) {
    super(columns, rows);
    this.owner = owner;
  }
    
	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
