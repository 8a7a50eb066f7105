/*
 * A JTable over a PropertyTableModel that belongs to its owning ComboEditorPanel. It registers a
 * MultiFieldCellEditor, built on a text field, as the default editor for a class loaded by name.
 */
package com.alvino.hpl.editor;

import javax.swing.JTable;
import javax.swing.JTextField;

class ValueEditorTable extends JTable {

	private final ComboEditorPanel owner;

	ValueEditorTable(ComboEditorPanel owner) {
		super();

		this.owner = owner;
		setModel(new PropertyTableModel(owner));
		// The class is cached in ComboEditorPanel's static field, so it is loaded only once and
		// shared with that panel.
		setDefaultEditor(
				ComboEditorPanel.cachedClass == null ? (ComboEditorPanel.cachedClass = ComboEditorPanel
						.loadClass(decodeString("")))
						: ComboEditorPanel.cachedClass,
				new MultiFieldCellEditor(owner, new JTextField()));
	}

	// Decodes a string literal with a five-character XOR key.
	private static String decodeString(String string) {
		char[] ac = string.toCharArray();
		int len = ac.length;
		int i = 0;
		while (i < len) {
			int key;
			switch (i % 5) {
			case 0:
				key = 'h';
				break;

			case 1:
				key = '\025';
				break;

			case 2:
				key = 'v';
				break;

			case 3:
				key = 'V';
				break;

			default:
				key = ' ';
				break;
			}
			// XOR with a key cycled by index mod 5; the operation undoes itself.
			ac[i] = (char) (ac[i] ^ key);
			i++;
		}
		return new String(ac);
	}
}
