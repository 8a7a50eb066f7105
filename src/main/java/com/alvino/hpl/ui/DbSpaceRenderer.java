/*
 * Renders DbSpaceComboBox entries. Any non-null value keeps its text and gets the box's shared
 * icon. A null value, which the box passes when nothing is selected, shows the owner's dbSpace
 * text instead. The foreground comes from one of two UIManager keys depending on selection.
 * Because setForeground is overridden, only applyForeground can change the colour, so the colours
 * the superclass sets are dropped.
 */
package com.alvino.hpl.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;

class DbSpaceRenderer extends DefaultListCellRenderer
{
	private final DbSpaceComboBox owner;
	
	private DbSpaceRenderer(DbSpaceComboBox owner)
	{
		this.owner = owner;
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
	{
		// The superclass sets text and icon from value; for null it clears the icon and leaves the
		// text empty, which the branches below then adjust.
		Component c = super.getListCellRendererComponent(list, value, index, 
				isSelected, cellHasFocus);
		if (value != null)
		{
			JLabel lbl = (JLabel) c;
			lbl.setIcon(DbSpaceComboBox.getIcon());
		}
		else if (owner.getDbSpace() != null)
		{
			JLabel lbl = (JLabel) c;
			lbl.setText(owner.getDbSpace());
		}
		// The colour step runs only when the superclass returned this renderer, which makes
		// applyForeground act on the component that is shown.
		if (c == this)
		{
			if (!isSelected)
			{
				this.applyForeground(UIManager.getColor(decrypt("")));
			}
			else
			{
				this.applyForeground(UIManager.getColor(decrypt("")));
			}
		}
		return c;
	}
	
	public void applyForeground(Color fg)
	{
		super.setForeground(fg);
	}
	
	public void setForeground(Color fg)
	{
		// Does nothing, so the default renderer cannot change the colour;
		// the colour is set through applyForeground.
	}

	/**
	 * The second argument is ignored; this constructor only delegates to the private one.
	 */
	DbSpaceRenderer(DbSpaceComboBox dbSpaceComboBox, ViewHolder viewHolder)
	{
		this(dbSpaceComboBox);
		
	}

	private static java.lang.String decrypt(java.lang.String src)
	{
		char[] srcChars = src.toCharArray();
		int srcLen = srcChars.length;
		int i = 0;
		// XOR each character with a key that repeats every five characters
		while (i < srcLen)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 120;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 43;
					break;
			}
			srcChars[i] = (char) (srcChars[i] ^ key);
			i++;
		}
		return new String(srcChars);
	}
}
