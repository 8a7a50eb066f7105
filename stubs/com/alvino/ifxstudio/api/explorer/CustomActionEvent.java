/* Stand-in for the host studio's CustomActionEvent (not the real host). */
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import javax.swing.tree.DefaultMutableTreeNode;

public class CustomActionEvent {
    private final int actionCode;
    private final StudioExplorer explorer;
    private final DefaultMutableTreeNode treeNode;
    private final StudioWorkspace workspace;

    public CustomActionEvent(int actionCode, StudioExplorer explorer, DefaultMutableTreeNode treeNode, StudioWorkspace workspace) {
        this.actionCode = actionCode;
        this.explorer = explorer;
        this.treeNode = treeNode;
        this.workspace = workspace;
    }

    public int getActionCode() {
        return this.actionCode;
    }

    public StudioExplorer getExplorer() {
        return this.explorer;
    }

    public DefaultMutableTreeNode getTreeNode() {
        return this.treeNode;
    }

    public StudioWorkspace getWorkspace() {
        return this.workspace;
    }
}
