/* Stand-in for the host studio's NodeEvent (not the real host). */
package com.alvino.ifxstudio.api.explorer;

import javax.swing.tree.DefaultMutableTreeNode;

public class NodeEvent {
    private final int eventType;
    private final StudioExplorer explorer;
    private final DefaultMutableTreeNode treeNode;

    public NodeEvent(int eventType, StudioExplorer explorer, DefaultMutableTreeNode treeNode) {
        this.eventType = eventType;
        this.explorer = explorer;
        this.treeNode = treeNode;
    }

    public int getEventType() {
        return this.eventType;
    }

    public StudioExplorer getExplorer() {
        return this.explorer;
    }

    public DefaultMutableTreeNode getTreeNode() {
        return this.treeNode;
    }
}
