/* Stand-in for the host studio's StudioExplorer (not the real host). */
package com.alvino.ifxstudio.api.explorer;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

public interface StudioExplorer {
    JComponent getComponent();

    Object getProperty(String key);

    void refreshTree(DefaultMutableTreeNode node, int depth);

    void refreshNode(DefaultMutableTreeNode node, int depth);
}
