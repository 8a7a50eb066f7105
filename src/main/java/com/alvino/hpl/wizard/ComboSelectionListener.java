/*
 * Handles a choice in the column page's combo box. Pending editor values are committed first. An
 * Order choice then builds a fresh TableModel2 filtered by that Order and stores it in the page's
 * editor. Any other non-null choice writes its text into the existing primary node's filter code.
 * The page's selection and display are refreshed last, in both cases.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TableModel2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Applies the item selected in the page's combo box to the page's editor.
class ComboSelectionListener implements ActionListener {
	
	private final ColumnPage owner;
	
	ComboSelectionListener(ColumnPage columnPage) {
		owner = columnPage;
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		
		Object selectedObject = owner.columnCombo.getSelectedItem();
		ObjectEditor editor = ColumnPage.modelOf(owner);
		// The commit runs before either branch touches the editor, so values already entered reach
		// the editor before aliases or nodes change.
		ColumnPage.commitFromEditors(owner);
		
		if (selectedObject instanceof Order) {
			
			// Only an Order choice makes the combo non-editable; the other branch leaves
			// editability as it was.
			owner.columnCombo.setEditable(false);
			
			Order selectedOrder = (Order) selectedObject;
			TableModel2 selectedTable = new TableModel2();
			selectedTable.setName(decodeString(""));
			selectedTable.setFilter(selectedOrder);
			
			editor.putAlias(decodeString(""), decodeString(""));
			editor.putValueByAlias(decodeString(""), selectedTable);
			
		} else if (selectedObject != null) {
			
			editor.putAlias(decodeString(""), decodeString(""));
			TableModel2 activeTable = editor.getPrimaryNode();
			// A plain choice has effect only when a primary node with a filter already exists;
			// otherwise it is dropped.
			if (activeTable != null && activeTable.getFilter() != null) {
				
				activeTable.getFilter().setCode((String) selectedObject);
				
			}
			
		}
		
		ColumnPage.refreshSelection(owner);
		ColumnPage.refreshDisplay(owner);
		
	}
	
	// XORs every character with a repeating five-value key.
	private static String decodeString(String value) {
		
		char[] buffer = value.toCharArray();
		int length = buffer.length;
		int i = 0;
		
		while (i < length) {
			
			buffer[i] ^= (i % 5 == 0 ? 126
					: (i % 5 == 1 ? 11
							: (i % 5 == 2 ? 120 :
									(i % 5 == 3 ? 29 : 80))));
			
			i++;
			
		}
		
		return new String(buffer);
		
	}
	
}
