/*
 * A JTable that shows a list of items from the given repository through an ItemTableModel. An
 * ItemCellRenderer is registered as the default renderer for a class that is loaded by name once
 * and then cached in a static field.
 */
package com.alvino.hpl.editor;

import java.util.List;

import javax.swing.JTable;

public class ObjectTable extends JTable {

	private ItemTableModel tableModel;

	private com.alvino.hpl.model.ModelRepository model;

	public ObjectTable(com.alvino.hpl.model.ModelRepository model) {
		super();
		this.model = model;
		tableModel = new ItemTableModel(this);
		setModel(tableModel);
		// The renderer's class is loaded only on first use and reused by every later table.
		setDefaultRenderer(
				rendererClass == null ? (rendererClass = loadClass(decodeString("")))
						: rendererClass, new ItemCellRenderer(this));
	}

	/**
	 * Replaces the model's list and fires a data-changed event so the view redraws every row.
	 */
	public void setItems(List items) {
		tableModel.items = items;
		tableModel.fireTableDataChanged();
	}

	static Class rendererClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError with the same message.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnf) {
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

	static com.alvino.hpl.model.ModelRepository getDataModel(ObjectTable table) {
		return table.model;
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
				key = 'Q';
				break;

			case 1:
				key = '?';
				break;

			case 2:
				key = '^';
				break;

			case 3:
				key = '\b';
				break;

			default:
				key = '1';
				break;
			}
			ac[i] = (char) (ac[i] ^ key);
			i++;
		}
		return new String(ac);
	}
}
