/*
 * Applies the table combo's selection to the page's ObjectEditor and decides whether the script
 * can be edited. Picking an existing RoutineModel loads its body into the script editor, locks the
 * combo, makes the script read-only and disables validate and edit. Any other non-null value is
 * taken as a name for the editor's current model, whose body comes from the script editor when
 * that editor is editable. Both paths wrap the body in a FolderItem bound to the page's accessor
 * and selected database and make it the primary target.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.FolderItem;
import com.alvino.dbtools.ObjectEditor;
import com.alvino.dbtools.SelectionItem;
import com.alvino.hpl.model.RoutineModel;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SaveEntryListener implements ActionListener {

	private final ObjectSourcePage owner;

	SaveEntryListener(ObjectSourcePage owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object object = owner.tableCombo.getSelectedItem();
		ObjectEditor item = ObjectSourcePage.getItemOf(owner);
		boolean defFieldStatus = true;
		// Without an accessor nothing can be bound, so an error message is shown and the method
		// returns before any combo, editor or button state changes.
		if (ObjectSourcePage.getAccessorOf(owner) == null) {
			JOptionPane.showMessageDialog(StudioApplication
					.getCurrentFrame(), decode(""),
					StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (object instanceof RoutineModel) {
			owner.tableCombo.setEditable(false);
			defFieldStatus = false;
			RoutineModel model = (RoutineModel) object;
			// The editor is reset only when a different model is chosen or its kind index is not
			// 1. Reselecting the current model with kind 1 keeps its state.
			if (model != item.getPropertiesNode()
					|| item.getKindIndex() != 1) {
				item.reset();
			}
			item.setPropertiesNode(model);
			ObjectSourcePage.getScriptEditor(owner).setText(model.getBody());
			FolderItem bi = new FolderItem(model.getBody());
			bi.setAccessor(ObjectSourcePage.getAccessorOf(owner));
			bi.setDatabase((String) owner.databaseCombo.getSelectedItem());
			item.setPrimaryTarget(new SelectionItem(bi));
			item.putAlias(decode(""), decode(""));
			owner.scriptRadio.setSelected(true);
			ObjectSourcePage.refreshView(owner);
		} else if (object != null) {
			RoutineModel model = (RoutineModel) item
					.getValue((Object) decode(""));
			String body = model.getBody();
			if (ObjectSourcePage.getScriptEditor(owner).isEditable()) {
				String scriptBody = ObjectSourcePage.getScriptEditor(owner)
						.getText();
				model.setBody(scriptBody);
				// Edited script text replaces the model's body, and a change or a kind index other
				// than 1 resets the editor. For example, typing a new name with the script
				// unchanged and kind 1 keeps the editor state.
				if (!scriptBody.equals(body)
						|| item.getKindIndex() != 1) {
					item.reset();
				}
				body = scriptBody;
			}
			owner.tableCombo.setEditable(!decode("").equals(object));
			model.setName(object.toString());
			ObjectSourcePage.getScriptEditor(owner).setText(body);
			item.putAlias(decode(""), decode(""));
			FolderItem bi = new FolderItem(body);
			bi.setAccessor(ObjectSourcePage.getAccessorOf(owner));
			String sdb = (String) owner.databaseCombo.getSelectedItem();
			bi.setDatabase(sdb);
			// Unlike the RoutineModel branch, this path also records the selected database on the
			// model itself.
			model.setTable(sdb);
			item.setPrimaryTarget(new SelectionItem(bi));
		}
		// A null selection skips both branches and leaves defFieldStatus true, so the buttons and
		// the script editor end up enabled.
		ObjectSourcePage.getValidateButton(owner).setEnabled(defFieldStatus);
		ObjectSourcePage.getEditButton(owner).setEnabled(defFieldStatus);
		ObjectSourcePage.getScriptEditor(owner).setEditable(defFieldStatus);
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
				chars[i] = (char) (chars[i] ^ ("\u0010O$2b".charAt(i % 5)));
				i++;
				continue;
			}
			char c[] = chars;
			int p = i;
			do {
				c[p] = (char) (c[p] ^ ("\u0010O$2b".charAt(i % 5)));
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
