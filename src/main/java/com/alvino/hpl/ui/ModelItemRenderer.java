/*
 * Renders Order entries by their code and passes every other value, such as the combo box's fixed
 * strings, unchanged to the default list renderer.
 */
package com.alvino.hpl.ui;

import com.alvino.hpl.model.Order;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ModelItemRenderer extends DefaultListCellRenderer
{
	private final ModelItemComboBox owner;
	
	private ModelItemRenderer(ModelItemComboBox modelItemComboBox)
	{
		this.owner = modelItemComboBox;
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
	{
		if (value instanceof Order)
		{
			Order o = (Order) value; 
			// The code replaces the value, so the superclass shows the code's text; a null code
			// gives an empty cell.
			return super.getListCellRendererComponent(list, o.getCode(), index, 
					isSelected, cellHasFocus);
		}
		return super.getListCellRendererComponent(list, value, index, 
				isSelected, cellHasFocus);
	}

	/**
	 * The second argument is ignored; this constructor only delegates to the private one.
	 */
	ModelItemRenderer(ModelItemComboBox modelItemComboBox,
			ListHolder listHolder)
	{
		this(modelItemComboBox);
		
	}
}
