/*
 * Edits a table cell that holds a Page through a combo box and writes the chosen item back into
 * that Page as its code. getTableCellEditorComponent remembers the Page being edited.
 * stopCellEditing copies the combo's selection into it. getCellEditorValue then returns that same
 * Page, not the selected item.
 */
package com.alvino.hpl.wizard.util;

import com.alvino.hpl.model.Page;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboCellEditor extends DefaultCellEditor
{
	/**
	 * Page of the cell now being edited; reset to null at each edit start and left null when the
	 * cell value is not a Page.
	 */
	Page setting = null;

	public ComboCellEditor()
	{
		super(new JComboBox(new Object[]{unscramble(""),
				unscramble(""),unscramble("")}));
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		setting = null;

		if (value instanceof Page)
		{	setting = (Page)value;
		}

		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public boolean stopCellEditing()
	{
		if (setting != null)
		{
			// The superclass value is the combo's selected item; the cast holds because every item
			// the constructor adds is a String.
			setting.setCode( (String)super.getCellEditorValue() );

			return super.stopCellEditing();
		}

		// With no Page there is nothing to store, so this reports success without going through
		// the superclass stop.
		return true;
	}

	public Object getCellEditorValue()
	{
		return setting;
	}

	// Reverses the XOR scrambling applied to string constants.
	private static String unscramble(String s) {
		char[] ca = s.toCharArray();
		int length = ca.length;
		int i = 0;
		while (i < length) {
			int k;
			switch (i % 5) {
			case 0: {
				k = 63;
				break;
			}
			case 1: {
				k = 94;
				break;
			}
			case 2: {
				k = 66;
				break;
			}
			case 3: {
				k = 102;
				break;
			}
			default: {
				k = 5;
				break;
			}
			}
			ca[i] = (char) (ca[i] ^ k);
			i++;
		}
		return new String(ca);
	}
}
