/*
 * Explorer node of type 32 that shows a Book model and its pages. Its children are one RoutineNode
 * per page. Pages are read from the database only on a forced load; otherwise the pages the model
 * already holds are used. Action 134 deletes the model from the database and refreshes explorer
 * nodes of type 32, while the custom edit action opens the model in an editor dialog.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.editor.Dialogs;
import com.alvino.hpl.model.Book;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class TableListNode
extends DatabaseNode {
    Book model;
    static Icon nodeIcon = IconLoader.getIcon(TableListNode.unscramble2(""));
    public static final int ACTION_EDIT_CODE = 494501;
    /**
     * One action array, shared by every instance and returned by getCustomActions.
     */
    static StudioAction[] customActions = new StudioAction[]{new StudioAction(ACTION_EDIT_CODE, TableListNode.unscramble2(""), TableListNode.unscramble2(""), null, nodeIcon, (KeyStroke) null)};
    /**
     * Hides DatabaseNode.documentClass, so this class caches its own resolved class apart from the
     * base one.
     */
    static Class documentClass;
    static Icon tableIcon = ModuleIconLoader.loadIcon(TableListNode.unscramble2(""));

    TableListNode(DatabaseSessionContext owner, Book model) {
        // Type 32 is also what performCustomAction passes to ExplorerRefresher after a delete.
        super(owner, 32, model.getName());
        this.putProperty(TableListNode.unscramble2(""), Boolean.TRUE);
        this.model = model;
    }

    protected void loadChildren(boolean force) {
        Connection con = this.owner.getConnection();
        // Without a connection the node simply gets no children.
        if (con != null) {
            try {
                // The first getChildren call passes false, so it lists the pages the model already
                // holds; a refresh passes true and reloads them first.
                if (force) {
                    this.model.loadPages(con);
                }
                int pageCount = this.model.getPageCount();
                for (int i = 0; i < pageCount; ++i) {
                    this.children.add(new RoutineNode(this, this.model.getPage(i)));
                }
            }
            catch (SQLException e) {
                // On failure only the stack trace is printed, and children added before the
                // exception stay in the list.
                e.printStackTrace();
            }
        }
    }

    public Icon getIcon(int mode) {
        return tableIcon;
    }

    public Class getDocumentClass(int mode) {
        if (documentClass == null) {
            documentClass = TableListNode.loadClass(TableListNode.unscramble2(""));
        }
        return documentClass;
    }

    public int performCustomAction(CustomActionEvent event) {
        if (event.getActionCode() == 134) {
            try {
                this.model.deleteFromDb(this.owner.getConnection());
            }
            catch (SQLException e) {
                e.printStackTrace();
                NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());
            }
            // Runs even after a failed delete, once the error dialog has been shown.
            ExplorerRefresher.refresh(this.owner, 32);
            return 1;
        }
        if (event.getActionCode() == ACTION_EDIT_CODE) {
            try {
                Dialogs.showEditor(StudioApplication.getCurrentFrame(), this.owner, this.model);
            }
            catch (Exception e) {
                // Editor failures are only printed, and the action still returns 1.
                e.printStackTrace();
            }
            return 1;
        }
        return super.performCustomAction(event);
    }

    public boolean isActionSupported(int action) {
        switch (action) {
            // Code 134 is added to the codes DatabaseNode already supports, 130 and 132.
            case 134: {
                return true;
            }
        }
        return super.isActionSupported(action);
    }

    public StudioAction[] getCustomActions() {
        return customActions;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XOR-decodes an obfuscated string with a five-value key
    private static String unscramble2(String string) {
        char[] crypt = string.toCharArray();
        int z = 0;
        int l = crypt.length;
        while (z < l) {
            int key;
            switch (z % 5) {
                // This key cycle is 15, 102, 23, 22, 10, so character 5 is XOR-ed with 15 again.
                case 0: key = 15; break;
                case 1: key = 102; break;
                case 2: key = 23; break;
                case 3: key = 22; break;
                default: key = 10; break;
            }
            crypt[z] = (char) (crypt[z] ^ key);
            ++z;
        }
        return new String(crypt);
    }
}
