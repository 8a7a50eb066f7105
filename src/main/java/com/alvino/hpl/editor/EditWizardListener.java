/*
 * Opens a properties dialog on the filter of the spin editor's model and on the editor's node, and
 * writes the dialog's values back into that filter only when the user accepted it.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.wizard.PropertiesDialog;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditWizardListener implements ActionListener{
	private final SpinEditorPanel editor;

	EditWizardListener(SpinEditorPanel editor) {
		this.editor=editor;
	}
	public void actionPerformed(ActionEvent e) {
		PropertiesDialog dlg = new PropertiesDialog(StudioApplication.getCurrentFrame(),decode(""),true);
		dlg.loadFromModel(SpinEditorPanel.getModel(editor).getFilter(), SpinEditorPanel.getNode(editor));
		dlg.setVisible(true);
		// The filter is fetched again from the model here, and it is changed only when the dialog
		// reports accepted.
		if(dlg.accepted)dlg.applyToModel(SpinEditorPanel.getModel(editor).getFilter());
	
	}
	// XOR-decodes an obfuscated literal
	private static String decode(String mac) {
		  char[] machineId = mac.toCharArray();
		  int factor = 97;
		  int i = 0;
		  while(i <machineId.length) {
			// The XOR key cycles through five values by index, so index 7 uses the case-2 key
			// because 7 % 5 is 2.
			switch(i%5){
			case 0:{factor=97;break;}
			case 1:{factor=80;break;}
			case 2:{factor=78;break;}
			case 3:{factor=2;break;}
			default:factor=126;break;
		  
		  }machineId[i]=(char) (machineId[i]^factor);
			i++;
		  }
		  return new String(machineId);
		  
		 
		}	
}
