package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.util.ColumnTypeMapper;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

// Passes the editor's primary node and columns to ColumnTypeMapper on every table change.
class TableChangeListener implements TableModelListener {
	
	private final ColumnPage owner;
	
	TableChangeListener(ColumnPage columnPage) {
		owner = columnPage;
	}
	
	public void tableChanged(TableModelEvent evt) {
		
		ObjectEditor editor = ColumnPage.modelOf(owner);
		ColumnTypeMapper.assignGroupsIfKeyed(editor.getPrimaryNode(), editor.getColumns());
		
	}
	
}
