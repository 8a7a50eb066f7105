/*
 * Applies the type chosen in the spin editor's combo to the filter of its model, when both the
 * model and the filter exist. One choice is refused with an error dialog, and the combo is reset
 * to the filter's type. The other two set the type, reassign the editor's fields through
 * ColumnTypeMapper, and hide or show rows. The value list is then reloaded from the fields and the
 * model in every case, including when the model or its filter is null.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.util.ColumnTypeMapper;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SaveItemListener implements ActionListener{
	private final SpinEditorPanel editor;

	SaveItemListener(SpinEditorPanel editor) {
		this.editor=editor;
	}
	public void actionPerformed(ActionEvent e) {
	
		if(SpinEditorPanel.getModel(editor)!=null&&SpinEditorPanel.getModel(editor).getFilter()!=null){
			Object newType = SpinEditorPanel.getTypeCombo(editor).getSelectedItem();
			if(decode("").equals(newType)){
				JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),decode(""),StudioApplication.getTitle(),JOptionPane.ERROR_MESSAGE);
				SpinEditorPanel.getTypeCombo(editor).setSelectedItem(SpinEditorPanel.getModel(editor).getFilter().getType());
			}else if(decode("").equals(newType)){
				SpinEditorPanel.getModel(editor).getFilter().setType(decode(""));
				ColumnTypeMapper.assignColumnLayout(SpinEditorPanel.getModel(editor),SpinEditorPanel.getFields(editor));
				// Layout assignment goes with hidden rows, and group assignment with visible rows.
				SpinEditorPanel.setRowsVisible(editor,false);
			}else if(decode("").equals(newType)){
				SpinEditorPanel.getModel(editor).getFilter().setType(decode(""));
				ColumnTypeMapper.assignColumnGroups(SpinEditorPanel.getModel(editor),SpinEditorPanel.getFields(editor));
				SpinEditorPanel.setRowsVisible(editor,true);
			}
			
			
		}
		SpinEditorPanel.getValueList(editor).loadData(SpinEditorPanel.getFields(editor),SpinEditorPanel.getModel(editor));
		
	}	
	// XOR-decodes an obfuscated literal
	private static String decode(String mac) {
		  char[] machineId = mac.toCharArray();
		  int factor = 60;
		  int i = 0;
		  while(i <machineId.length) {
			switch(i%5){
			case 0:{factor=60;break;}
			case 1:{factor=106;break;}
			case 2:{factor=102;break;}
			case 3:{factor=18;break;}
			default:factor=118;break;
		  
		  }machineId[i]=(char) (machineId[i]^factor);
			i++;
		  }
		  return new String(machineId);
		  
		 
		}	
}
