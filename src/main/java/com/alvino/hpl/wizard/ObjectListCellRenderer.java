/*
 * Renders list entries with one reused opaque label, choosing the text by entry type. A database
 * object shows a display property or its owner-qualified name. A studio node shows a property or
 * its specification. A selector option shows its wrapped object's description and icon. Selection
 * changes only the colours, which are read from the look and feel.
 */
package com.alvino.hpl.wizard;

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

	public Component getListCellRendererComponent(JList list, Object value, int index, 
		boolean isSelected, boolean hasFocus) {
		// A null entry is shown as an empty literal, so toString below is never called on null.
		if (value == null) {
			value = "";
		}

		if (value instanceof DatabaseObject) {
			String text = (String)((DatabaseObject)value).getProperty(decode(""));
			if (text != null && !"".equals(text)) {
				value = text;
			} else {
				// Fallback path: the name is qualified by owner when there is one, and a suffix
				// from this second property is added only when it is non-null and the session's
				// DBMS name passes the prefix test.
				text = (String)((DatabaseObject)value).getProperty(decode(""));
				String dbmsName = (String)(((DatabaseObject)value).getAccessor().getSession().getProperty(decode("")));
				if (((DatabaseObject)value).getOwner() != null) {
					value = "" + ((DatabaseObject)value).getOwner() + "" + ((DatabaseObject)value).getName();
				} else {
					value = ((DatabaseObject)value).getName();
				}

				// A missing DBMS name gets a default so startsWith below cannot throw.
				if (dbmsName == null) {
					dbmsName = decode("");
				}

				if (text != null && dbmsName.startsWith("")) {
					value = "" + value + "" + text + "";
				}
			}
		} else if (value instanceof StudioNode) {
			String text = (String)((StudioNode)value).getProperty(decode(""));
			if (text != null && !"".equals(text)) {
				value = text;
			} else {
				value = ((StudioNode)value).getSpecification();
			}
		} else if (value instanceof ObjectSelectorOption) {
			StudioNode node = ((ObjectSelectorOption)value).getSelectableObject();
			if (node instanceof DatabaseObject) {
				value = ((DatabaseObject)node).getTypeDescription();
			} else {
				value = node.getSpecification();
			}

			// The selectable object must be non-null here; its icon is fetched with argument 0.
			setIcon(node.getIcon(0));
		} else {
			setIcon(null);
		}

		setText(value.toString());
		if (isSelected) {
			setBackground(UIManager.getColor(decode("")));
			setForeground(UIManager.getColor(decode("")));
		} else {
			setBackground(UIManager.getColor(decode("")));
			setForeground(UIManager.getColor(decode("")));
		}

		// The same label serves every cell, so each call sets text and colours again; the focus
		// flag is not used.
		return this;
	}

	/** XOR-decodes an encoded string literal. */
	private static final String decode(String in) {
		char src[] = in.toCharArray();
		int j = src.length;
		for (int i = 0; i < j; i++) {
			src[i] = (char)(src[i] ^ (new int[] {
	45, 13, 96, 77, 21
}
)[i % 5]);
		}
		return new String(src);
	}
}
