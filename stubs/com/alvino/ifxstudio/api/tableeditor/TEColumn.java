/* Stand-in for the host studio's TEColumn (not the real host). */
package com.alvino.ifxstudio.api.tableeditor;

import javax.swing.tree.MutableTreeNode;

public interface TEColumn extends MutableTreeNode {
    String getName();

    DataType getColumnType();

    boolean isAllowNull();
}
