/*
 * Renders Section values in a list by their title and passes every other value, including null,
 * unchanged to the default list renderer.
 */
package com.alvino.hpl.ui;

import com.alvino.hpl.model.Section;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class WrappedNodeRenderer extends DefaultListCellRenderer
{

	/* (non-Javadoc)
	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
	{
		if (value instanceof Section)
		{
			Section node = (Section) value;
			// The title replaces the value, so the superclass displays its text; a null title
			// shows an empty cell.
			return super.getListCellRendererComponent(list, node.getTitle(), index,
					isSelected, cellHasFocus);
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, 
				cellHasFocus);
	}
}
