/*
 * Reacts to an action on a ColumnSettingsPage only when the type combo box shows one of two
 * decoded values; any other selection does nothing. While the page is updating, it only refreshes.
 * On an extended page whose wizard requires confirmation, it asks the user about the secondary
 * target's database object, then saves on a result of 0 and only refreshes otherwise. In every
 * other case it saves and refreshes.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener implements ActionListener {
    private final ColumnSettingsPage owner;
    ConfirmListener(ColumnSettingsPage p0) {
            this.owner = p0;
    }
    
   public void actionPerformed(ActionEvent e) {
                
		if (decodeString("").equals(owner.getTypeComboBox(owner).getSelectedItem()) 
			|| decodeString("").equals(owner.getTypeComboBox(owner).getSelectedItem())) {
			// The updating flag is tested first, so a change made while the page is updating never
			// leads to a prompt or a save.
			if (owner.updating) {				
				owner.refreshFromModel(owner);
			} else if (owner.isExtendedPage(owner) && owner.getWizard(owner).isConfirmRequired()) {				
				ObjectEditor cd = owner.getEditorModel(owner);
				int res = ObjectPickerDialogs
						.confirmForObject(cd.resolveSecondaryTarget().getDatabaseObject());
				// Only a result of 0 saves; any other value returned by the confirmation just
				// redraws the page from the model.
				if (res == 0) {
					owner.saveAndRefresh(owner);
				} else {
					owner.refreshFromModel(owner);
				}
			} else {
				owner.saveAndRefresh(owner);
			}
		}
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
case 0: key = 57; break;
case 1: key = 106; break;
case 2: key = 27; break;
case 3: key = 43; break;
default: key = 24; break;
}
cA[i] = (char) (cA[i] ^ key);
i++;
}

return cA;
}
}
