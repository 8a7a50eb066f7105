/*
 * Explorer folder scoped to one Document. It shows each RoutineModel from the session model whose
 * order matches the document's id as a ProcedureItem child. It also offers one "new" action that
 * opens the editor on a freshly constructed RoutineModel. Two-column headers, descriptions and
 * renderers are stored as node properties when it is built.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.editor.Dialogs;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.RoutineModel;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

public class TableFolder extends DatabaseNode {
    static Icon closedIcon = ModuleIconLoader.loadIcon(decode(""));

    static Icon openIcon = ModuleIconLoader.loadIcon(decode(""));

    /**
     * Single action keyed by NEW_ACTION_CODE and shown with ProcedureItem.icon;
     * performCustomAction matches the same code.
     */
    static StudioAction[] customActions = {
        new StudioAction(NEW_ACTION_CODE, decode(""), decode(""), null, ProcedureItem.icon, (KeyStroke)null)
    };

    /**
     * Folder scope: loadChildren filters by its id, and every child receives it.
     */
    private Document source;

    static String[] headers = {decode(""), decode("")};
    
    static String[] descriptions = {decode(""), decode("")};

    /**
     * First column renders ProcedureItem.icon; the second entry is null.
     */
    private TableCellRenderer[] renderers = {new IconTableCellRenderer(ProcedureItem.icon), null};

    public TableFolder(DatabaseSessionContext ctx, Document reference) {
        super(ctx, 8, decode(""));
        source = reference;
        putProperty(decode(""), headers);
        putProperty(decode(""), descriptions);
        putProperty(decode(""), renderers);
    }

    /**
     * A failed type reload (SQLException) is only printed, and listing continues from the owners
     * already in the repository. Any other exception ends the loop and keeps the children added so
     * far.
     */
    protected void loadChildren(boolean reload) {
        try {
            ModelRepository repo= owner.getOrLoadModel();
            if (reload) {
                try {
                    repo.loadTypes(owner.getConnection());
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
            for (RoutineModel m : repo.getOwners()) {
                // Only matching models become children: for a document id of 7, models whose
                // getOrder is 7 are kept and others skipped.
                if (m.getOrder() == source.getId()) {
                    children.add(new ProcedureItem(owner, source, m));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Icon getIcon(int expandState) {
        return (expandState == 2) ? openIcon : closedIcon;
    }

    public int performCustomAction(CustomActionEvent event) {
        if (event.getActionCode() == NEW_ACTION_CODE) {
            // The editor gets the owner context and a new RoutineModel; this method returns 1
            // after the editor call.
            Dialogs.showEditor(StudioApplication.getCurrentFrame(), owner, new RoutineModel());
            return 1;
        }
        return super.performCustomAction(event);
    }

    public StudioAction[] getCustomActions() {
        return customActions;
    }

    // XOR with a five-character repeating key
    private static String decode(String str) {
        // Key position is i mod 5, so the sixth character reuses the first key character; decoding
        // twice gives back the input.
        char[] chars = str.toCharArray();
        for (int i = 0, m = chars.length; i < m; i++) {
               switch (i % 5) {
                   case 0 : chars[i] = (char)(chars[i] ^ 'm'); break;
                   case 1 : chars[i] = (char)(chars[i] ^ 63 ); break;
                   case 2 : chars[i] = (char)(chars[i] ^ '+'); break;
                   case 3 : chars[i] = (char)(chars[i] ^ 81 ); break;
                   default: chars[i] = (char)(chars[i] ^ 'M'); break;
               }
        }
        return new String(chars);
    }

}
