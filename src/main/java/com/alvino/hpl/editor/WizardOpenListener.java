/*
 * Opens the properties dialog on the combo editor's model and node. It applies the dialog's values
 * back to that same model only when accepted is set after the dialog is shown.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.wizard.PropertiesDialog;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WizardOpenListener implements ActionListener{
	private final ComboEditorPanel editor;

	WizardOpenListener(ComboEditorPanel editor) {
		this.editor=editor;
	}
	public void actionPerformed(ActionEvent e) {
		PropertiesDialog dlg = new PropertiesDialog(StudioApplication.getCurrentFrame(),decode(""),true);
		dlg.loadFromModel(ComboEditorPanel.getModel(editor), ComboEditorPanel.getNode(editor));
		dlg.setVisible(true);
		if(dlg.accepted)dlg.applyToModel(ComboEditorPanel.getModel(editor));
	}

	// XOR-decodes an obfuscated literal
	private static String decode(String mac) {
		  // Each character's key depends on its index modulo 5, so the pattern of five keys
		  // repeats every five characters.
		  char[] machineId = mac.toCharArray();
		  int factor = 44;
		  int i = 0;
		  while(i <machineId.length) {
			switch(i%5){
			case 0:{factor=44;break;}
			case 1:{factor=82;break;}
			case 2:{factor=18;break;}
			case 3:{factor=51;break;}
			default:factor=118;break;
		  
		  }machineId[i]=(char) (machineId[i]^factor);
			i++;
		  }
		  return new String(machineId);
		  
		 
		}	
}
