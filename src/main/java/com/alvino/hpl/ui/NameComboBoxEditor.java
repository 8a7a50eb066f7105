/*
 * A combo box editor with its own text field. A Book item shows its name and cannot be edited; a
 * String item is shown editable, except that one marker string becomes an empty field. getItem
 * returns the field's text, so a chosen Book comes back as its name string.
 */
package com.alvino.hpl.ui;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import com.alvino.hpl.model.Book;

public class NameComboBoxEditor extends BasicComboBoxEditor {

	JTextField textField;

	{
		this.textField = new JTextField();
	}

	public Component getEditorComponent() {
		return this.textField;
	}

	public Object getItem() {
		return this.textField.getText();
	}

	/**
	 * Items of any other type, or null, leave the field as it was.
	 */
	public void setItem(Object item) {
		String name;
		if (item instanceof Book) {
			this.textField.setText(((Book)item).getName());
			this.textField.setEditable(false);
		}
		else if (item instanceof String) {
			name = item.toString();
			// The marker string, once decoded, is shown as an empty field rather than as its text.
			if (decode("").equals(name)) {
				this.textField.setEditable(true);
				this.textField.setText("");
			}
			else {
				this.textField.setEditable(true);
				this.textField.setText(name);
			}
		}
		
	}

	/** Internal, do not use */
	private static String decode(String value) {
		char [] coded = value.toCharArray();
		int i = 0, last = coded.length-1;
		while (i <= last) {
			// XORs each character with one of five keys, cycling by index modulo 5.
			coded[i] = (char) (coded[i] ^ 
					(i % 5 == 0 ? 0x42
							: i % 5 == 1 ? 0x3b
									: i % 5 == 2 ? 0x30
											: i % 5 == 3 ? 0x12 
													: 0x77));
			i++;
		}
		return new String(coded);
	}
	
}
