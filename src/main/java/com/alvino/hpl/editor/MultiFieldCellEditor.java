/*
 * Edits one table row with a different component for each column: a text field for column 0, a
 * type combo for column 1 and a value field for column 2. getTableCellEditorComponent stores the
 * column as the mode. getCellEditorValue then uses that mode to read from the matching component.
 * reset clears all three components and sets the mode to -1 before each edit and on cancel, so
 * reading after a cancel gives null.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.model.OrderItem;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

class MultiFieldCellEditor extends DefaultCellEditor {
  private JComboBox typeCombo;
  private JTextField textField;
  private JTextField valueField;
  private final ComboEditorPanel editor;

  /**
   * Column index of the cell being edited, or -1 after reset, in which case getCellEditorValue
   * returns null.
   */
  private int mode;

  public MultiFieldCellEditor(ComboEditorPanel editor,JTextField textField) {
	// The text field passed to the superclass is not the one used for column 0; the constructor
	// builds its own fields below.
	super(textField);
	this.editor=editor;
    typeCombo = new JComboBox();
    this.textField = new JTextField();
    this.valueField = new JTextField();
    setClickCountToStart(1);
  }

  public Object getCellEditorValue() {
    switch (mode) {
      case 0:
        return this.textField.getText();
      case 1:
        return this.typeCombo.getSelectedItem();
      case 2:
        return this.valueField.getText();
    }
    return null;
  }

  public boolean stopCellEditing() {
    return super.stopCellEditing();
  }

  public void cancelCellEditing() {
    reset();
    super.cancelCellEditing();
  }

  
public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {
	reset();
    this.mode = column;
    if (column == 0) {
      textField.setText((String) value);
      return textField;
    }
    else if (column == 1) {
    	// The choices for column 1 depend on the model's type: a match on the fixed type gives the
    	// medium name list, and any other type gives the minimal list.
    	typeCombo.setModel(new DefaultComboBoxModel(ComboEditorPanel.getModel(editor).getType().equals(decode("")) ? OrderItem.TYPE_NAMES_MEDIUM : OrderItem.TYPE_NAMES_MINIMAL));
      typeCombo.setSelectedItem(value);
      return typeCombo;
    }
    else if (column == 2) {
      valueField.setText((String) value);
      return valueField;
    }
    return null;
  }

  private void reset() {
    typeCombo.setModel(new DefaultComboBoxModel());
    textField.setText("");
    valueField.setText("");
    this.mode = -1;
  }
  // XOR-decodes an obfuscated literal
  private static String decode(String mac) {
	  char[] machineId = mac.toCharArray();
	  int factor = 54;
	  int i = 0;
	  while(i <machineId.length) {
		switch(i%5){
		case 0:{factor=54;break;}
		case 1:{factor=47;break;}
		case 2:{factor=37;break;}
		case 3:{factor=46;break;}
		default:factor=60;break;
	  
	  }machineId[i]=(char) (machineId[i]^factor);
		i++;
	  }
	  return new String(machineId);
	  
	 
	}
 
}
