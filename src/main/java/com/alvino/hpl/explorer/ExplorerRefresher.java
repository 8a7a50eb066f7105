/*
 * Maps base database sessions to their repository nodes and refreshes parts of the explorer tree
 * for a session context. A context with no registered node, or a node with no explorer, is
 * ignored. The two session helpers both pass the session straight to DatabaseSwitchDialog.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.db.DatabaseSession;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerRefresher {

    static Hashtable nodes = new Hashtable();	// base session -> its RepositoryNode

    /* Refreshes the folders of the context's tree whose type is in the mask (-1: the whole tree). */
    public static void refresh(DatabaseSessionContext context, int what) {
        RepositoryNode node = context == null ? null : (RepositoryNode) nodes.get(context.getBaseSession());
        if (node == null || node.getExplorer() == null)
            return;
        if (what == -1) {
            node.getExplorer().refreshTree(node.getTreeNode(), 0);
            return;
        }
        // Matches are collected first and refreshed afterwards, so the enumeration does not walk a
        // tree that the refreshes are changing.
        Vector found = new Vector();
        // Breadth-first order puts parent folders before their children, so a refreshed parent can
        // drop a child that the ancestry check below then skips.
        for (Enumeration e = node.getTreeNode().breadthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode t = (DefaultMutableTreeNode) e.nextElement();
            // A bitwise test: with a mask of 6, nodes of type 2, 4 or 6 match while type 1 does
            // not.
            if (t.getUserObject() instanceof DatabaseNode && (((DatabaseNode) t.getUserObject()).getType() & what) != 0)
                found.add(t);
        }
        for (int i = 0; i < found.size(); i++) {
            DefaultMutableTreeNode t = (DefaultMutableTreeNode) found.get(i);
            if (t.isNodeAncestor(node.getTreeNode()))	// not dropped by the refresh of a folder above it
                node.getExplorer().refreshTree(t, 0);
        }
    }

    public static DatabaseSession openSession(Frame frame, DatabaseSession session) {
        return DatabaseSwitchDialog.showDialog(session);
    }

    public static DatabaseSession resolveSession(Frame frame, DatabaseSession session) {
        return openSession(frame, session);
    }
}
