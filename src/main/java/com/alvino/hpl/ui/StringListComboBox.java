/*
 * Editable combo box preloaded from a fixed table of strings that is built once, when the class
 * initializes, by decoding each literal with decrypt. The constructor copies the table into the
 * protected model and installs that model in place of the one JComboBox created. Because the box
 * is editable, users can also type values that are not in the list. Each time the editor is
 * configured, its text field gets wider inner margins.
 */
package com.alvino.hpl.ui;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class StringListComboBox extends JComboBox
{
	protected DefaultComboBoxModel model = new DefaultComboBoxModel();
	
	/**
	 * Public and static, so changes to this array affect only boxes that call populate afterwards;
	 * populate copies the entries at the time of the call.
	 */
	public static String[] items = new String[] 
	{
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
		decrypt(""), decrypt(""), decrypt("")
	};

	public StringListComboBox()
	{
		super();
		// Runs after field initialization, so model already exists. Filling the model before
		// setModel installs it with its first entry already selected.
		this.populate();
		this.setModel(model);
		this.setEditable(true);
	}
	
	public void populate()
	{
		// Entries are appended without clearing first, so a second call adds every string again.
		int length = items.length;
		for (int k = 0; k < length; k++)
		{
			model.addElement(items[k]);
		}
	}
	
	/**
	 * JComboBox calls this whenever the editor shows an item. The margin is reapplied after the
	 * superclass sets the item: 2 pixels top and bottom, 4 left and right.
	 */
	public void configureEditor(ComboBoxEditor editor, Object item)
	{
		super.configureEditor(editor, item);
		Component comp = editor.getEditorComponent();
		if (comp instanceof JTextField)
		{
			((JTextField) comp).setMargin(new Insets(2,4,2,4));
		}
	}

	/**
	 * Same position-keyed XOR as the other classes, using this class's own five keys.
	 */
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
					key = 41;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 102;
					break;
			}
			srcChars[i] = (char) (srcChars[i] ^ key);
			i++;
		}
		return new String(srcChars);
	}
}
