/*
 * Edits a Page's start and end page numbers through two text fields in one panel, and only for
 * pages whose isDefaultCode is true. getTableCellEditorComponent fills the fields from the Page
 * and remembers it. stopCellEditing parses both fields and writes them back. getCellEditorValue
 * returns that same Page, so the table receives the changed object.
 */
package com.alvino.hpl.wizard.util;

import com.alvino.hpl.model.Page;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class PairCellEditor extends DefaultCellEditor
{
	JTable table 					= null;
	/**
	 * Panel reused for every edit; its labels and fields are added once, in the constructor,
	 * left-aligned with 5 px horizontal and 1 px vertical gaps.
	 */
	JPanel panel 					= new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
	JTextField firstField 	= new JTextField(4);
	JTextField secondField 	= new JTextField(4);
	Page setting 		= null;	
	
	public PairCellEditor()
	{
		// The text field handed to the superclass is never shown, because
		// getTableCellEditorComponent returns only panel or null.
		super(new JTextField());
		
		panel.add(new JLabel(unscramble("")) );
		panel.add(firstField);
		panel.add(new JLabel(unscramble("")));
		panel.add(secondField);
		panel.setBackground(SystemColor.white);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	{
		setting = null;
		
		if (value instanceof Page)
		{
			Page page = (Page)value;
			this.table = table;
		
			if (page.isDefaultCode() == true)
			{
				setting = page;
		
				// The first field holds the end page and the second the start page;
				// stopCellEditing reads them in the same order, so changing one side alone would
				// swap the values.
				firstField.setText(""+page.getEndPage());
				secondField.setText(""+page.getStartPage());
			
				return panel;
			}
		}
		
		// Non-Page values and pages without the default code get no component, and setting stays
		// null, so stopCellEditing writes nothing.
		return null;
	}

	public void cancelCellEditing() 
	{
		super.cancelCellEditing();
	}

	public boolean stopCellEditing() 
	{
		// -1 marks "not parsed"; with "12" and "x", end becomes 12 but start stays -1, so the
		// guard below skips both writes.
		int end = -1;
		int start = -1;

		try
		{
			end		= Integer.parseInt(firstField.getText());
			start	= Integer.parseInt(secondField.getText());
		}
		catch (Exception exp)
		{
		}

		// Zero is accepted; a negative entry such as "-3" is dropped just like unparseable text.
		if (end >= 0 && start >= 0 && setting != null)
		{
			setting.setEndPage(end);
			setting.setStartPage(start);
		}

		return super.stopCellEditing();
	}

	public Object getCellEditorValue() 
	{
		return setting;
	}

	/**
	 * Any event, a single click included, starts editing.
	 */
	public boolean isCellEditable(EventObject anEvent) 
	{
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent) 
	{
		return true;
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
				k = 88;
				break;
			}
			case 1: {
				k = 69;
				break;
			}
			case 2: {
				k = 6;
				break;
			}
			case 3: {
				k = 94;
				break;
			}
			default: {
				k = 109;
				break;
			}
			}
			ca[i] = (char) (ca[i] ^ k);
			i++;
		}
		return new String(ca);
	}
}
