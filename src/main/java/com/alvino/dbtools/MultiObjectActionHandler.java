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
	private static StudioAction firstAction = NodeExtensionHandler.secondAction;

	private static StudioAction secondAction = NodeExtensionHandler.firstAction;

	private static StudioAction[] actionCodes = {secondAction, firstAction};

	static final MultiObjectActionProcessor INSTANCE = new MultiObjectActionHandler();

	private MultiObjectActionHandler() {
	}

	/**
	 * Gets the multi-object actions
	 * 
	 */
	public StudioAction[] getMultiObjectActions() {
		return actionCodes;
	}

	/**
	 * Checks if the multi-object action is supported: only the two wizard
	 * actions, and only if every node is a database object of type 1, 4 or 12.
	 * 
	 */
	public boolean isMultiObjectActionSupported(int i, StudioNode[] nodes) {
		int j = -1;
		if (i != firstAction.getCode() && i != secondAction.getCode())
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
	public boolean isMultiObjectActionEnabled(int i, StudioNode[] nodes) {
		return i == firstAction.getCode() || i == secondAction.getCode();
	}

	/**
	 * Opens the database wizard for all selected nodes.
	 * 
	 */
	public int performMultiObjectAction(int i, StudioNode[] nodes) {
		if (i == firstAction.getCode())
			DatabaseWizard
					.openForNodes(2, nodes);
		else if (i == secondAction.getCode())
			DatabaseWizard
					.openForNodes(1,
							nodes);
		return 1;
	}
}
