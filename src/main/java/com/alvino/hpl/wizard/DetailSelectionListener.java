/*
 * Reacts to an action on the page's routine combo by updating the shared ObjectEditor and the
 * result table. A Book chosen from the list becomes the editor's key definition, its rows are
 * shown and the combo is locked. Any other value, such as typed text, instead renames the editor's
 * current key definition and leaves the combo editable unless it equals a decoded fixed value. In
 * both branches the result table is validated before its rows are replaced.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.model.Book;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailSelectionListener implements ActionListener {

	private final ObjectSourcePage owner;

	DetailSelectionListener(ObjectSourcePage owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object object = owner.routineCombo.getSelectedItem();
		ObjectEditor item = ObjectSourcePage.getItemOf(owner);
		if (object instanceof Book) {
			Book book = (Book) object;
			ObjectSourcePage.getValidator(owner).validate(owner.resultTable);
			if (book != null) {
				owner.routineCombo.setEditable(false);
				owner.resultTable.setRows(book);
				item.putAlias(decode(""), decode(""));
				item.setKeyDefinition(book);
			}
		} else {
			item.putAlias(decode(""), decode(""));
			// The existing key definition is reused here. If the editor has none, only the alias
			// is set and the table rows stay as they were.
			Book book = item.getKeyDefinition();
			ObjectSourcePage.getValidator(owner).validate(owner.resultTable);
			if (book != null) {
				book.setName(object.toString());
				owner.routineCombo.setEditable(!decode("")
						.equals(object));
				owner.resultTable.setRows(book);
			}
		}
	}

	// XORs each character with a five-character repeating key
	private static String decode(String out) {
		char[] chars = out.toCharArray();
		int len = chars.length;
		boolean flag = len == 1 ? false : true;
		for (int i = 0;;) {
			if (flag) {
				if (i >= len) {
					break;
				}
				chars[i] = (char) (chars[i] ^ ("|\t3/g".charAt(i % 5)));
				i++;
				continue;
			}
			char c[] = chars;
			int p = i;
			do {
				c[p] = (char) (c[p] ^ ("|\t3/g".charAt(i % 5)));
				i++;
				if (len != 0) {
					flag = true;
					break;
				}
				c = chars;
				p = len;
			} while (true);
		}
		return new String(chars);
	}
}
