/*
 * Renders TableModel2 values in an ObjectComboBox by their name and passes every other value
 * unchanged to the default list renderer.
 */
package com.alvino.hpl.ui;

import com.alvino.hpl.model.TableModel2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class WrappedTreeRenderer extends DefaultListCellRenderer
{
	private final ObjectComboBox owner;
	
	private WrappedTreeRenderer(ObjectComboBox objComboBox)
	{
		this.owner = objComboBox;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
	{
		if (value instanceof TableModel2)
		{
			TableModel2 tn = (TableModel2) value;
			// The name replaces the value, so the superclass displays its text; a null name shows
			// an empty cell.
			return super.getListCellRendererComponent(list, tn.getName(), index, 
					isSelected, cellHasFocus);
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, 
				cellHasFocus);
	}

	/**
	 * The second argument is ignored; this constructor only delegates to the private one.
	 */
	WrappedTreeRenderer(ObjectComboBox objComboBox, LabelHolder labelHolder)
	{
		this(objComboBox);
		
	}

}
