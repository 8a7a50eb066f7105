/*
 * Resets the page's editor state when triggered. The page's own type-change handling runs first,
 * then the editor gets a fixed alias pair and a new primary target built from the page's currently
 * selected object.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.dbtools.SelectionItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetWizardListener implements ActionListener {

	private final ObjectSourcePage owner;

	ResetWizardListener(ObjectSourcePage owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is passed through unchanged, so onTypeChanged sees the same source as this
		// listener.
		owner.onTypeChanged(e);
		ObjectEditor item = ObjectSourcePage.getItemOf(owner);
		item.putAlias(decode(""), decode(""));
		// A fresh SelectionItem is built on every action from whatever getSelectedObject returns
		// at that moment.
		item.setPrimaryTarget(new SelectionItem(ObjectSourcePage
				.getSelectedObject(owner)));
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
				chars[i] = (char) (chars[i] ^ ("\\s#.Z".charAt(i % 5)));
				i++;
				continue;
			}
			char c[] = chars;
			int p = i;
			do {
				c[p] = (char) (c[p] ^ ("\\s#.Z".charAt(i % 5)));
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
