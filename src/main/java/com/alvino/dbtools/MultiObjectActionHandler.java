package com.alvino.dbtools;

import com.alvino.hpl.wizard.DatabaseWizard;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * <p>
 * Multi-object actions allow users to select multiple nodes in the
 * <strong>Database Explorer</strong> pane and perform action on multiple
 * objects at one time.
 * </p>
 */
public class MultiObjectActionHandler implements MultiObjectActionProcessor {
	private static StudioAction editAction = NodeExtensionHandler.editAction;

	private static StudioAction viewAction = NodeExtensionHandler.viewAction;

	private static StudioAction[] actions = {viewAction, editAction};

	static final MultiObjectActionProcessor INSTANCE = new MultiObjectActionHandler();

	private MultiObjectActionHandler() {
	}

	/**
	 * Gets the multi-object actions
	 * 
	 */
	public StudioAction[] getMultiObjectActions() {
		return actions;
	}

	/**
	 * Checks if the multi-object action is supported: only the two wizard
	 * actions, and only if every node is a database object of type 1, 4 or 12.
	 * 
	 */
	public boolean isMultiObjectActionSupported(int actionCode, StudioNode[] nodes) {
		int j = -1;
		if (actionCode != editAction.getCode() && actionCode != viewAction.getCode())
			return false;
		else
			j = nodes.length;

		while (--j >= 0) {
			try {
				switch (((DatabaseObject) nodes[j]).getType()) {
				case 1:
				case 4:
				case 12:
					break;

				default:
					return false;
				}
			} catch (Throwable ex) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if the multi-object action is enabled
	 * 
	 */
	public boolean isMultiObjectActionEnabled(int actionCode, StudioNode[] nodes) {
		return actionCode == editAction.getCode() || actionCode == viewAction.getCode();
	}

	/**
	 * Opens the database wizard for all selected nodes.
	 * 
	 */
	public int performMultiObjectAction(int actionCode, StudioNode[] nodes) {
		if (actionCode == editAction.getCode())
			DatabaseWizard
					.openForNodes(2, nodes);
		else if (actionCode == viewAction.getCode())
			DatabaseWizard
					.openForNodes(1,
							nodes);
		return 1;
	}
}
