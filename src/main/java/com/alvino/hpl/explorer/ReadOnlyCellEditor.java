/*
 * Text-field cell editor whose isCellEditable answers false for every event, so ExplorerTable
 * cells never enter edit mode through it, while it still serves as the default editor for the
 * column class.
 */
package com.alvino.hpl.explorer;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

class ReadOnlyCellEditor extends DefaultCellEditor {
  private final ExplorerTable table;
  
	ReadOnlyCellEditor(ExplorerTable table, JTextField t) {
		super(t);
		this.table = table;
	}
	
	public boolean isCellEditable(EventObject anEvent) {
		return false;
	}
}
