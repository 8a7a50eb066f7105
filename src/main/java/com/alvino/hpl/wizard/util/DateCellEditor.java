/*
 * Edits a Page cell as text starting from its display name; on stop the text goes to notes if
 * hasNoCode holds, else to label, and the Page itself is the cell value.
 */
package com.alvino.hpl.wizard.util;

import com.alvino.hpl.model.Page;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class DateCellEditor extends DefaultCellEditor
{
	Page setting = null;

	public DateCellEditor()
	{
		super(new JTextField());
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Cleared so a non-Page cell never writes into an earlier edit's Page.
		setting = null;

		if (value instanceof Page)
		{	setting = (Page)value;
			value = setting.getDisplayName();
		}

		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public boolean stopCellEditing()
	{
		if (setting != null)
		{
			if (setting.hasNoCode())
				setting.setNotes( (String)super.getCellEditorValue() );
			else
				setting.setLabel( (String)super.getCellEditorValue() );

			return super.stopCellEditing();
		}

		return true;
	}

	public Object getCellEditorValue()
	{
		return setting;
	}
}
