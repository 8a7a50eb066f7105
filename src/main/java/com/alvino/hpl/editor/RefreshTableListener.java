/*
 * Reacts to a choice in the type combo. When the editor has a model, the selected item is compared
 * against three fixed choices. One choice is rejected with an error dialog, and the combo is reset
 * to the model's type. The other two set the model's type and hide or show rows. Whether or not a
 * model exists, it then builds a fresh PropertyTableModel, installs it on the child table and
 * fires a full table-changed event.
 */
package com.alvino.hpl.editor;

import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;

class RefreshTableListener implements ActionListener{
	
	private final ComboEditorPanel editor;
	RefreshTableListener(ComboEditorPanel editor) {
		this.editor=editor;
	}
	public void actionPerformed(ActionEvent e) {
		
		if(ComboEditorPanel.getModel(editor)!=null){
			Object newType = ComboEditorPanel.getTypeCombo(editor).getSelectedItem();
			if(decode("").equals(newType)){
				JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),decode(""),StudioApplication.getTitle(),JOptionPane.ERROR_MESSAGE);
				// Restoring the combo from the model undoes the rejected selection, so the combo
				// and the model agree again.
				ComboEditorPanel.getTypeCombo(editor).setSelectedItem(ComboEditorPanel.getModel(editor).getType());
			}else if(decode("").equals(newType)){
				ComboEditorPanel.getModel(editor).setType(decode(""));
				ComboEditorPanel.setRowsVisible(editor,false);
			}else if(decode("").equals(newType)){
				ComboEditorPanel.getModel(editor).setType(decode(""));
				ComboEditorPanel.setRowsVisible(editor,true);
			}
			
			
		}
		
		ComboEditorPanel.setPropertyModel(editor,new PropertyTableModel(editor));
		ComboEditorPanel.getChildTable(editor).setModel(ComboEditorPanel.getPropertyModel(editor));
		ComboEditorPanel.getChildTable(editor).tableChanged(new TableModelEvent(ComboEditorPanel.getPropertyModel(editor)));
		
		
			
	}	
	// XOR-decodes an obfuscated literal
	private static String decode(String mac) {
		  char[] machineId = mac.toCharArray();
		  int factor = 79;
		  int i = 0;
		  while(i <machineId.length) {
			switch(i%5){
			case 0:{factor=79;break;}
			case 1:{factor=79;break;}
			case 2:{factor=120;break;}
			case 3:{factor=64;break;}
			default:factor=34;break;
		  
		  }machineId[i]=(char) (machineId[i]^factor);
			i++;
		  }
		  return new String(machineId);
		  
		 
		}	
}
