/* Stand-in for the host studio's database explorer (not the real host). */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.ExplorerExtension;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ExplorerTree extends JScrollPane implements StudioExplorer {
    private final Map<String, Object> properties = new HashMap<>();
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("(not connected)", true);
    private final DefaultTreeModel model = new DefaultTreeModel(this.root, true);
    private final JTree tree = new JTree(this.model);

    public ExplorerTree(DatabaseSession session) {
        this.tree.setShowsRootHandles(true);
        this.tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
                super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
                Object o = ((DefaultMutableTreeNode) value).getUserObject();
                if (o instanceof StudioNode) {
                    StudioNode n = (StudioNode) o;
                    String text = n.getCaption();
                    if (text == null && n instanceof DatabaseObject) text = ((DatabaseObject) n).getName();
                    this.setText(text);
                    Icon icon = n.getIcon(expanded ? 2 : 1);
                    for (NodeExtension x : ExtensionManager.getNodeExtensions()) {
                        if (x.matchNode(n)) icon = x.getIcon(n, icon, expanded ? 2 : 1);
                    }
                    if (icon != null) this.setIcon(icon);
                }
                return this;
            }
        });
        this.tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                DefaultMutableTreeNode t = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                if (t.getUserObject() instanceof StudioNode && t.getChildCount() == 0) {
                    ExplorerTree.this.fireNodeEvent(t, 0);
                    ExplorerTree.this.loadChildren(t, false, 0);
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        this.tree.addTreeSelectionListener(e -> {
            StudioNode[] nodes = this.selectedNodes();
            if (nodes.length == 1) StudioApplication.getCurrentWorkspace().invokeObjectProperties(nodes[0]);
        });
        this.tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) ExplorerTree.this.showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) ExplorerTree.this.showPopup(e);
            }
        });
        this.setViewportView(this.tree);
        if (session != null) {
            this.root.setUserObject(session.getServerName());
            // the server's database node (type 10): its children are the tables and views
            DefaultMutableTreeNode db = this.attach(this.root, new BasicDatabaseObject(session.createAccessor(), null, session.getCurrentDatabase(), 10, 0));
            this.model.reload();
            this.tree.expandPath(new TreePath(db.getPath()));
        }
    }

    public JComponent getComponent() {
        return this.tree;
    }

    public Object getProperty(String key) {
        return this.properties.get(key);
    }

    public void refreshTree(DefaultMutableTreeNode node, int depth) {
        if (node == null || !(node.getUserObject() instanceof StudioNode)) return;
        TreePath path = new TreePath(node.getPath());
        boolean expanded = this.tree.isExpanded(path);
        this.loadChildren(node, true, depth);
        if (expanded) this.tree.expandPath(path);
    }

    public void refreshNode(DefaultMutableTreeNode node, int depth) {
        if (node == null) return;
        this.model.nodeChanged(node);
        this.refreshTree(node, depth);
    }

    private DefaultMutableTreeNode attach(DefaultMutableTreeNode parent, StudioNode n) {
        for (ExplorerExtension x : ExtensionManager.getExplorerExtensions()) {
            if (x.matchExplorer(this) && x.matchNode(n)) n = x.overrideNode(n);
        }
        DefaultMutableTreeNode t = new DefaultMutableTreeNode(n, n.allowsChildren());
        parent.add(t);
        this.fireNodeEvent(t, 6);
        return t;
    }

    private void fireNodeEvent(DefaultMutableTreeNode t, int type) {
        try {
            ((StudioNode) t.getUserObject()).processEvent(new NodeEvent(type, this, t));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadChildren(DefaultMutableTreeNode t, boolean refresh, int depth) {
        StudioNode n = (StudioNode) t.getUserObject();
        StudioNode[] children;
        if (refresh) {
            StudioNode[] current = new StudioNode[t.getChildCount()];
            for (int i = 0; i < current.length; ++i) current[i] = (StudioNode) ((DefaultMutableTreeNode) t.getChildAt(i)).getUserObject();
            children = n.refresh(current, depth);
        } else {
            children = n.getChildren(false);
        }
        children = children == null ? new StudioNode[0] : Arrays.copyOf(children, children.length, StudioNode[].class);
        for (ExplorerExtension x : ExtensionManager.getExplorerExtensions()) {
            if (x.matchExplorer(this) && x.matchNode(n)) children = x.overrideChildren(n, children);
        }
        t.removeAllChildren();
        for (StudioNode c : children) {
            if (c != null) this.attach(t, c);
        }
        this.model.nodeStructureChanged(t);
    }

    private StudioNode[] selectedNodes() {
        TreePath[] paths = this.tree.getSelectionPaths();
        if (paths == null) return new StudioNode[0];
        StudioNode[] nodes = new StudioNode[paths.length];
        for (int i = 0; i < paths.length; ++i) {
            Object o = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (!(o instanceof StudioNode)) return new StudioNode[0];
            nodes[i] = (StudioNode) o;
        }
        return nodes;
    }

    private static JMenuItem item(StudioAction a) {
        Object name = a.getValue(Action.NAME);
        return new JMenuItem(name == null || "".equals(name) ? "Action " + a.getCode() : name.toString(), (Icon) a.getValue(Action.SMALL_ICON));
    }

    private void showPopup(MouseEvent e) {
        TreePath path = this.tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) return;
        if (!this.tree.isPathSelected(path)) this.tree.setSelectionPath(path);
        StudioNode[] nodes = this.selectedNodes();
        JPopupMenu menu = new JPopupMenu();
        if (nodes.length == 1) {
            StudioNode n = nodes[0];
            DefaultMutableTreeNode t = (DefaultMutableTreeNode) path.getLastPathComponent();
            menu.add(new JMenuItem("Refresh")).addActionListener(a -> {
                if (!n.isActionSupported(130) || n.performCustomAction(this.event(130, t)) == 0) this.refreshTree(t, 0);
            });
            menu.add(new JMenuItem("Properties")).addActionListener(a -> StudioApplication.getCurrentWorkspace().invokeObjectProperties(n));
            if (n.isActionSupported(134)) {
                JMenuItem item = menu.add(new JMenuItem("Delete"));
                item.setEnabled(n.isActionEnabled(134));
                item.addActionListener(a -> n.performCustomAction(this.event(134, t)));
            }
            StudioAction[] own = n.getCustomActions();
            for (int i = 0; own != null && i < own.length; ++i) {
                int code = own[i].getCode();
                menu.add(item(own[i])).addActionListener(a -> n.performCustomAction(this.event(code, t)));
            }
            for (NodeExtension x : ExtensionManager.getNodeExtensions()) {
                StudioAction[] actions = x.matchNode(n) ? x.getCustomActions(n) : null;
                for (int i = 0; actions != null && i < actions.length; ++i) {
                    int code = actions[i].getCode();
                    if (!x.isActionSupported(n, code)) continue;
                    JMenuItem item = menu.add(item(actions[i]));
                    item.setEnabled(x.isActionEnabled(n, code));
                    item.addActionListener(a -> x.performCustomAction(n, this.event(code, t)));
                }
            }
        } else if (nodes.length > 1) {
            for (MultiObjectActionProcessor p : ActionPool.getMultiObjectActionProcessors()) {
                StudioAction[] actions = p.getMultiObjectActions();
                for (int i = 0; actions != null && i < actions.length; ++i) {
                    int code = actions[i].getCode();
                    if (!p.isMultiObjectActionSupported(code, nodes)) continue;
                    JMenuItem item = menu.add(item(actions[i]));
                    item.setEnabled(p.isMultiObjectActionEnabled(code, nodes));
                    item.addActionListener(a -> p.performMultiObjectAction(code, nodes));
                }
            }
        }
        if (menu.getComponentCount() > 0) menu.show(this.tree, e.getX(), e.getY());
    }

    private CustomActionEvent event(int code, DefaultMutableTreeNode t) {
        return new CustomActionEvent(code, this, t, StudioApplication.getCurrentWorkspace());
    }
}
