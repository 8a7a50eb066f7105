/*
 * Lets a combo box show a RoutineModel by its name as read-only text, while strings stay editable.
 * setItem fills the one JTextField that getEditorComponent hands to the combo. getItem returns
 * that field's text, so the value read back after editing is a String, never the RoutineModel.
 */
package com.alvino.hpl.ui;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import com.alvino.hpl.model.RoutineModel;

public class ItemComboEditor extends BasicComboBoxEditor
{

    JTextField textField;
    
    public ItemComboEditor()
    {
        textField = new JTextField();
    }

    public Component getEditorComponent()
    {
        return textField;
    }

    public Object getItem()
    {
        return textField.getText();
    }

    public void setItem(Object value)
    {
        // A RoutineModel is shown by name and locked against typing.
        if(value instanceof RoutineModel)
        {
	        textField.setText(((RoutineModel)value).getName());
	        textField.setEditable(false);
        } else
        if(value instanceof String)
        {
            String s = value.toString();
            // A string equal to the decoded constant clears the field, and any other string is
            // shown verbatim. Both cases unlock the field. Other types, null included, leave the
            // field unchanged.
            if (decodeString("").equals(s))
            {
                textField.setEditable(true);
                textField.setText("");
            } else
            {
                textField.setEditable(true);
                textField.setText(s);
            }
        }
    }

/**
 * Decodes an obfuscated string constant by XOR-ing each character
 * with a five-character key.
 */
 private static String decodeString (final String codedString)
 {
	  char[] code = codedString.toCharArray();
		int last = code.length;
		char key;
		// The key cycles every five characters by i%5; for example, index 12 uses the case 2 key
		// because 12%5 is 2.
		for (int i = 0; i < last;) {
			switch (i%5) {
				case 0:
					key = '\177';
					break;
				case 1:
					key = 'v';
					break;
				case 2:
					key = '4';
					break;
				case 3:
					key = '\033';
					break;
				default:
					key = '3';
					break;
			}
			code[i++] ^= key;
		}
		return new String(code);
 }
}
