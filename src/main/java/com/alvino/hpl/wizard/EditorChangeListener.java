/*
 * Applies the selection of a ColumnSettingsPage value combo to the current model. Both branches
 * first commit the column editor's pending edits. A Section selection locks the combo, sets the
 * source index to 2 and makes that section the active data. Any other selection sets the source
 * index to 1, writes its text as the active data's title, and leaves the combo editable unless it
 * equals one decoded value. The page is then redrawn from the model.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.model.Section;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorChangeListener implements ActionListener {
            private final ColumnSettingsPage owner;
            EditorChangeListener(ColumnSettingsPage p0) {
               this.owner = p0;
            }
	public void actionPerformed(ActionEvent e) {
		Object sel = owner.getValueCombo(owner).getSelectedItem();
		ObjectEditor editor = owner.getCurrentModel(owner);
		if (sel instanceof Section)		{
			Section cd = (Section) sel;
			
			// The commit happens before setActiveData, so edits in the column editor are written
			// while the previous data is still active.
			owner.getPickerDialogs(owner).commitEdits(owner.getColumnEditor(owner));
			if(cd != null) {
                            owner.getValueCombo(owner).setEditable(false);
                            // Index 2 is set on the Section path and 1 on the typed-value path, so
                            // the model can tell a picked section from text entered in the combo.
                            owner.getEditorModel(owner).setSourceIndex(2); 
                            editor.setActiveData(cd);
			}
		} else {
			
			owner.getPickerDialogs(owner).commitEdits(owner.getColumnEditor(owner));
                        owner.getEditorModel(owner).setSourceIndex(1);
                        editor.getActiveData().setTitle(sel.toString());
                        // The combo turns read-only only for the one decoded value; any other
                        // typed text keeps it editable.
                        owner.getValueCombo(owner).setEditable(!decodeString("").equals(sel));
                        
		
		}
		// The refresh runs after either branch, so the page always shows the model as just
		// changed.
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
case 0: key = 68; break;
case 1: key = 113; break;
case 2: key = 18; break;
case 3: key = 3; break;
default: key = 112; break;
}
cA[i] = (char) (cA[i] ^ key);
i++;
}

return cA;
}
}
