/*
 * Runnable that applies one bulk action to the direct children of an explorer node, then restores
 * the explorer component's cursor. The action code is compared with DatabaseObjectActions'
 * inspect, edit and development codes, and the matching static delegate receives the child array.
 * An unmatched code runs no action.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.awt.Cursor;

class CustomActionTask implements Runnable {
    private final DatabaseObjectActions owner;
    private final int actionCode;
    private final StudioNode node;
    private final StudioExplorer explorer;
    private final Cursor priorCursor;

    CustomActionTask(DatabaseObjectActions owner, int actionCode, StudioNode node, StudioExplorer explorer, Cursor priorCursor) {
        this.owner = owner;
        this.actionCode = actionCode;
        this.node = node;
        this.explorer = explorer;
        this.priorCursor = priorCursor;
    }

    public void run() {
        StudioNode[] nodes = this.node.getChildren(false);
        if (this.actionCode == DatabaseObjectActions.inspectActionCode) {
            DatabaseObjectActions.delegateScheduleBulkInspect(this.owner, nodes);
        } else if (this.actionCode == DatabaseObjectActions.editActionCode) {
            DatabaseObjectActions.delegateScheduleBulkEdit(this.owner, nodes);
        } else if (this.actionCode == DatabaseObjectActions.developmentActionCode) {
            DatabaseObjectActions.delegateBulkDevelopmentAction(this.owner, nodes);
        }
        // Reached after whichever branch ran, so the cursor captured at construction comes back
        // even for an unknown code; an exception thrown by a delegate would skip this line.
        this.explorer.getComponent().setCursor(this.priorCursor);
    }
}
