/*
 * A list cell renderer that paints every cell with this one opaque JLabel, choosing the text by
 * the value's type. A DatabaseObject shows a property if it is non-empty; otherwise it shows its
 * name, prefixed by the owner, and sometimes a second property depending on a session setting. A
 * StudioNode shows a property or its specification. An ObjectSelectorOption shows a type
 * description or specification and sets its icon. Colours come from UIManager keys chosen by
 * whether the cell is selected.
 */
package com.alvino.hpl.ui;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class ObjectListCellRenderer extends JLabel implements ListCellRenderer {

	public ObjectListCellRenderer() {
		super();
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		
		// Null becomes an empty string so the later toString call always has an object.
		if (value == null) value = "";
		if (value instanceof DatabaseObject) {
			String name = (String) ((DatabaseObject)value).getProperty(decode("")); 
			if (name != null && !"".equals(name)) 
				value = name;
			else {
				name = (String) ((DatabaseObject)value).getProperty(decode(""));
				// A session-level setting read through the object's accessor; when it is absent it
				// falls back to a decoded default.
				String keys = (String) ((DatabaseObject)value).getAccessor().getSession().getProperty(decode(""));
				// With an owner the text is owner, separator, then name; without one it is the
				// name alone.
				if (((DatabaseObject)value).getOwner()!=null)
					value = new StringBuffer().append(((DatabaseObject)value).getOwner()).append("").append(((DatabaseObject)value).getName()).toString();
				else value = ((DatabaseObject)value).getName();
				if (keys == null) keys = decode("");
				// The second property is appended only when it exists and the session setting
				// starts with the given prefix.
				if (name != null && keys.startsWith("")) 
					value = new StringBuffer().append(value).append("").append(name).append("").toString();
			}
		}
		else if (value instanceof StudioNode) {
			String name = (String) ((StudioNode)value).getProperty(decode(""));
			if (name != null && !"".equals(name)) 
				value = name;
			else value = ((StudioNode)value).getSpecification();
		}
		else if (value instanceof ObjectSelectorOption) {
			StudioNode object = ((ObjectSelectorOption)value).getSelectableObject();
			// Database objects show their type description; other selectable nodes show their
			// specification.
			if (object instanceof DatabaseObject) value = ((DatabaseObject)object).getTypeDescription();
			else value = object.getSpecification();
			setIcon(object.getIcon(0));
		}
		else setIcon(null);
		setText(value.toString());
		
		// Colours are looked up from UIManager on every call, so a change of look and feel shows
		// on the next paint.
		if (isSelected) {
			setBackground(UIManager.getColor(decode("")));
			setForeground(UIManager.getColor(decode("")));
		}
		else {
			setBackground(UIManager.getColor(decode("")));
			setForeground(UIManager.getColor(decode("")));
		}

		// The same label is returned for every cell, so each call must set all the state it relies
		// on.
		return this;
	}

	/** Internal, do not use */
	private static String decode(String value) {
		char [] coded = value.toCharArray();
		int i = 0, last = coded.length-1;
		while (i <= last) {
			// Each character is XORed with a key chosen by its index modulo 5, which makes the
			// routine undo itself.
			coded[i] = (char) (coded[i] ^ 
					(i % 5 == 0 ? 0x30
							: i % 5 == 1 ? 0x65
									: i % 5 == 2 ? 0x6a
											: i % 5 == 3 ? 0x7f 
													: 0x07));
			i++;
		}
		return new String(coded);
	}

}
