/*
 * A combo box editor backed by its own JTextField. A Section item shows its title read-only, and a
 * String item is shown editable, with one marker string turned into an empty field. getItem
 * returns the field's text, so a selected Section comes back as its title string, not as the
 * Section.
 */
package com.alvino.hpl.ui;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import com.alvino.hpl.model.Section;

public class LabelComboBoxEditor extends BasicComboBoxEditor {

		JTextField textField;

		{
			// The editor exposes this field, not the one the superclass creates.
			this.textField = new JTextField();
		}

		public Component getEditorComponent() {
			return this.textField;
		}

		public Object getItem() {
			return this.textField.getText();
		}

		public void setItem(Object item) {
			// Items that are neither a Section nor a String, null among them, leave the field's
			// text and editability as they were.
			String name;
			if (item instanceof Section) {
				this.textField.setText(((Section)item).getTitle());
				this.textField.setEditable(false);
			}
			else if (item instanceof String) {
				name = item.toString();
				// The decoded marker string is shown as an empty editable field, not as its own
				// text.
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
				// Each character is XORed with a key picked by its index modulo 5, so running the
				// routine twice gives back the input.
				coded[i] = (char) (coded[i] ^ 
						(i % 5 == 0 ? 0x36
								: i % 5 == 1 ? 0x1b
										: i % 5 == 2 ? 0x33
												: i % 5 == 3 ? 0x2c 
														: 0x59));
				i++;
			}
			return new String(coded);
		}

	}
