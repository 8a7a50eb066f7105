/*
 * A combo box editor for a ModelItemComboBox with its own text field. An Order item shows its code
 * and cannot be edited; a String item is shown editable, and one marker string becomes an empty
 * field. getItem returns the field's text, so a chosen Order comes back as its code string.
 */
package com.alvino.hpl.ui;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import com.alvino.hpl.model.Order;

class TextComboBoxEditor extends BasicComboBoxEditor {

	JTextField textField;
	private final ModelItemComboBox owner;

	/**
	 * Private, so code outside this class must use the two-argument constructor, which passes the
	 * owner on to here.
	 */
	private TextComboBoxEditor(ModelItemComboBox owner) {
		super();
		this.owner = owner;
		this.textField = new JTextField();
	}

	public Component getEditorComponent() {
		return this.textField;
	}

	public Object getItem() {
		return this.textField.getText();
	}

	/**
	 * Items of any other type, null among them, leave the field's text and editability unchanged.
	 */
	public void setItem(Object item) {
		String name;
		if (item instanceof Order) {
			this.textField.setText(((Order)item).getCode());
			this.textField.setEditable(false);
		}
		else if (item instanceof String) {
			name = item.toString();
			// The decoded marker string is shown as an empty editable field rather than as text.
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

	/**
	 * The one constructor code outside this class can call; it takes a ListHolder argument as well
	 * and passes only the owner to the private constructor.
	 */
	TextComboBoxEditor(ModelItemComboBox owner, ListHolder marker) {
		this(owner);
	}

	/** Internal, do not use */
	private static String decode(String value) {
		char [] coded = value.toCharArray();
		int i = 0, last = coded.length-1;
		while (i <= last) {
			// XORs each character with one of five keys, chosen by the index modulo 5; applying it
			// twice returns the input.
			coded[i] = (char) (coded[i] ^ 
					(i % 5 == 0 ? 0x68
							: i % 5 == 1 ? 0x6d
									: i % 5 == 2 ? 0x4b
											: i % 5 == 3 ? 0x05 
													: 0x51));
			i++;
		}
		return new String(coded);
	}
	
}
