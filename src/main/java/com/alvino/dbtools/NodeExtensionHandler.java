package com.alvino.dbtools;

import com.alvino.hpl.explorer.ModuleIconLoader;
import com.alvino.hpl.wizard.DatabaseWizard;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionID;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

import javax.swing.Icon;

/**
 * Node extension that adds the wizard actions to the popup menu of the
 * explorer tree.
 * 
 * The 'matchNode' method decides for which nodes the popup menu items appear:
 * database objects of type 1, 4, 12 and 101. The getCustomActions() method
 * returns the actions which are added in the popup menu.
 * 
 */
class NodeExtensionHandler implements NodeExtension, ExtensionID {
	static final String EMPTY_STRING = "";

	static int viewCode = ActionPool
			.newCode(decodeString(""));

	static int editCode = ActionPool
			.newCode(decodeString(""));

	static final Icon viewIcon = ModuleIconLoader
			.loadIcon(decodeString(""));

	static final Icon editIcon = ModuleIconLoader
			.loadIcon(decodeString(""));

	static final StudioAction editAction = new StudioAction(
			editCode,
			decodeString(""), decodeString(""),
			decodeString(""), editIcon,
			null);

	static final StudioAction viewAction = new StudioAction(
			viewCode,
			decodeString(""), decodeString(""),
			decodeString(""), viewIcon, null);

	static final StudioAction thirdAction = new StudioAction(
			4/* actionCode */,
			decodeString(""), decodeString(""),
			decodeString(""), null,
			null);

	static final StudioAction actions[] = {editAction,
			viewAction};

	public String getXID() {
		return decodeString("");
	}

	/**
	 * Decides for which nodes the popup menu items appear: database objects
	 * of type 1, 4, 12 and 101.
	 * 
	 */
	public boolean matchNode(StudioNode node) {
		boolean flag = false;
		if (node instanceof DatabaseObject) {
			switch (((DatabaseObject) node).getType()) {
			case 1: // fall thru
			case 4: // fall thru
			case 12: // fall thru
			case 101:
				flag = true;

			}
		}
		return flag;
	}

	public StudioAction[] getCustomActions(StudioNode node) {
		return actions;
	}

	/**
	 * Only the two wizard actions are supported
	 * 
	 */
	public boolean isActionSupported(StudioNode node, int actionCode) {
		if (actionCode != viewCode && actionCode != editCode)
			return false;
		else
			return true;
	}

	/**
	 * Only the two wizard actions are enabled
	 * 
	 */
	public boolean isActionEnabled(StudioNode node, int actionCode) {
		if (actionCode != viewCode && actionCode != editCode)
			return false;
		else
			return true;
	}

	/**
	 * returns the icon for particular node
	 * 
	 */
	public Icon getIcon(StudioNode node, Icon currentIcon, int type) {
		return currentIcon;
	}

	/**
	 * Do custom action
	 * 
	 */
	public int performCustomAction(StudioNode node, CustomActionEvent action) {
		int actionCode = action.getActionCode();
		DatabaseObject model = (DatabaseObject) node;
		// For type 101 nodes the wizard opens for all children of the node.
		if (model.getType() == 101) {
			if (actionCode == editCode) {
				DatabaseWizard
						.openForNodes(
								2,
								model
										.getChildren(false));
				return 1;
			}
			if (actionCode == viewCode) {
				DatabaseWizard
						.openForNodes(
								1,
								model
										.getChildren(false));
				return 1;
			}
		}

		if (actionCode == viewCode) {
			viewObject(action.getWorkspace(), model);
			return 1;
		}
		if (actionCode == editCode) {
			editObject(action.getWorkspace(), model);
			return 1;
		} else {
			return 0;
		}
	}

	private void editObject(StudioWorkspace workspace, DatabaseObject model) {
		DatabaseWizard.openForObject(2, model);
	}

	private void viewObject(StudioWorkspace workspace, DatabaseObject model) {
		DatabaseWizard.openForObject(1, model);
	}

	/**
	 * Empty method from NodeExtension interface
	 * 
	 */
	public Class getDocumentClass(int documentType) {
		return null;
	}

	// Decodes a string literal with a five-character XOR key.
	private static String decodeString(String string) {
		char[] ac = string.toCharArray();
		int len = ac.length;
		int i = 0;
		while (i < len) {
			int key;
			switch (i % 5) {
			case 0:
				key = '2';
				break;

			case 1:
				key = ',';
				break;

			case 2:
				key = '\f';
				break;

			case 3:
				key = '\027';
				break;

			default:
				key = 'H';
				break;
			}
			ac[i] = (char) (ac[i] ^ key);
			i++;
		}
		return new String(ac);
	}
}
