/*
 * Abstract explorer tree node tied to a DatabaseSessionContext, whose subclasses fill in their
 * children through loadChildren. getChildren builds the child list lazily. The first call, or any
 * call with forceRefresh, replaces the Vector with an empty one and lets loadChildren fill it, and
 * refresh always forces that reload. Action 130 is handled by asking the explorer to refresh this
 * node's tree entry, and codes 130 and 132 are reported supported and enabled.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.util.Comparator;
import java.util.Vector;

abstract class DatabaseNode
extends BasicDatabaseObject {
    public static final int NEW_ACTION_CODE = 41002;
    /**
     * Null until the first getChildren call; loadChildren always finds it as a new empty Vector
     * and appends to it.
     */
    Vector children;
    DatabaseSessionContext owner;
    /**
     * Node kind chosen by the subclass constructor, e.g. 32 for TableListNode, and returned by
     * getType.
     */
    int type;
    static final Comparator sorter = new NodeSorter();
    private static Comparator[] sorters = new Comparator[]{sorter};
    static Class documentClass;

    DatabaseNode(DatabaseSessionContext owner, int type, String name) {
        super(owner.getCurrentAccessor(), "", name);
        this.owner = owner;
        this.type = type;
    }

    /**
     * Called by getChildren only after children has been reset; forceRefresh says whether the
     * subclass should reload its data rather than reuse what it holds.
     */
    protected abstract void loadChildren(boolean forceRefresh);

    protected void initProperties() {
        this.putProperty(DatabaseNode.unscramble(""), sorters);
    }

    public DatabaseAccessor getAccessor() {
        return this.owner.getCurrentAccessor();
    }

    public int getType() {
        return this.type;
    }

    public String getTypeDescription() {
        return DatabaseNode.unscramble("");
    }

    public boolean allowsChildren() {
        return true;
    }

    public StudioNode[] getChildren(boolean forceRefresh) {
        if (this.children == null || forceRefresh) {
            this.children = new Vector();
            this.loadChildren(forceRefresh);
        }
        // A new array is built on each call, while the Vector itself stays with the node.
        return (StudioNode[])this.children.toArray(new StudioNode[this.children.size()]);
    }

    public Class getDocumentClass(int mode) {
        if (documentClass == null) {
            documentClass = DatabaseNode.loadClass(DatabaseNode.unscramble(""));
        }
        return documentClass;
    }

    public boolean isActionSupported(int action) {
        switch (action) {
            case 130: 
            case 132: {
                return true;
            }
        }
        return super.isActionSupported(action);
    }

    public boolean isActionEnabled(int action) {
        switch (action) {
            case 130: 
            case 132: {
                return true;
            }
        }
        return super.isActionEnabled(action);
    }

    public StudioNode[] refresh(StudioNode[] childNodes, int type) {
        // childNodes and type are ignored, and the result is always a full reload through
        // getChildren.
        return this.getChildren(true);
    }

    public int performCustomAction(CustomActionEvent event) {
        if (event.getActionCode() == 130) {
            event.getExplorer().refreshTree(event.getTreeNode(), 0);
            return 1;
        }
        return super.performCustomAction(event);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping its message but
     * not attaching it as the cause.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XOR-decodes an obfuscated string with a five-value key
    private static String unscramble(String string) {
        char[] crypt = string.toCharArray();
        int z = 0;
        int l = crypt.length;
        while (z < l) {
            int key;
            // The key repeats every five characters: positions 0 and 5 both use 3 and position 1
            // uses 61. XOR-ing twice with the same key gives back the input.
            switch (z % 5) {
                case 0: key = 3; break;
                case 1: key = 61; break;
                case 2: key = 24; break;
                case 3: key = 3; break;
                default: key = 9; break;
            }
            crypt[z] = (char) (crypt[z] ^ key);
            ++z;
        }
        return new String(crypt);
    }
}
