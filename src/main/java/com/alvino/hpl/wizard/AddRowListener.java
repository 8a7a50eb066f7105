/*
 * Handles an action on a ColumnSettingsPage. It first commits pending edits from the column
 * editor. When the filter of the editor model's primary node holds at least one item, it appends a
 * new TaskRecord, named after that first item, to the active data. In every case it then redraws
 * the page from the model.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TaskRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRowListener implements ActionListener {
                    private final ColumnSettingsPage owner;
                AddRowListener(ColumnSettingsPage p0) {
                    this.owner = p0;
                }
  	public void actionPerformed(ActionEvent e) {
		ObjectEditor ms = owner.getEditorModel(owner);
		
		// Edits are committed before the model is read, so the record added below sees any value
		// still being typed in the column editor.
		owner.getPickerDialogs(owner).commitEdits(owner.getColumnEditor(owner));
		Order rc = ms.getPrimaryNode().getFilter();
		// With an empty filter no row is added, but the page is still refreshed at the end.
		if (rc.itemCount() > 0){
			TaskRecord da = new TaskRecord(0, rc.getItem(0).getName(), decodeString(""), "");
			owner.getEditorModel(owner).getActiveData().addItem(da);
		}
		owner.refreshFromModel(owner);
	}

private static String decodeString(String param) {

char[] values = decodeChars(param, 5);

return new String(values);
}

// XORs every character with a key picked by its position modulo m
private static char[] decodeChars(String p, int m) {

char[] cA = p.toCharArray();
int    lc = cA.length;

int i = 0;
while (i < lc) {
int key;
switch (i % m) {
case 0: key = 40; break;
case 1: key = 97; break;
case 2: key = 115; break;
case 3: key = 46; break;
default: key = 46; break;
}
cA[i] = (char) (cA[i] ^ key);
i++;
}

return cA;
}

}
