/*
 * Renders RoutineModel values in a list by their name and passes every other value unchanged to
 * the default list renderer.
 */
package com.alvino.hpl.ui;

import com.alvino.hpl.model.RoutineModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class WrappedValueRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
	{
		if (value instanceof RoutineModel)
		{
			RoutineModel routine = (RoutineModel) value;
			// The name replaces the value; a null name shows an empty cell.
			return super.getListCellRendererComponent(list, routine.getName(), 
					index, isSelected, cellHasFocus);
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, 
				cellHasFocus);
	}
}
