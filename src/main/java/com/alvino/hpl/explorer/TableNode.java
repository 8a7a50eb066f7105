/*
 * Explorer leaf for one Order inside a Document. It copies the order's fields into node properties
 * at construction and offers an open action that shows the order editor. For code 134 it confirms
 * through showEditorDialog, deletes the order, saves related items and refreshes the parent
 * context. Its document class is found by name on first request and cached in a static field
 * shared by all instances.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.editor.Dialogs;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.Order;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class TableNode extends EditableNode {

    /**
     * Icon for the collapsed state; getIcon switches to selectedIcon when expandState is 2.
     */
    public static Icon icon = ModuleIconLoader.loadIcon(decode4(""));

    public static Icon selectedIcon = ModuleIconLoader.loadIcon(decode4(""));

    Document folder;

    Order order;

    static Icon actionIcon = IconLoader.getIcon(decode4(""));

    /**
     * Equal to EditableNode.EDIT_ACTION, so the inherited isActionEnabled reports this action
     * enabled.
     */
    public static final int OPEN_ACTION = 494501;

    static StudioAction[] customActions = {
        new StudioAction(OPEN_ACTION, decode4(""), decode4(""), null, actionIcon, (KeyStroke)null)
    };

    static Class documentClass;


    TableNode(DatabaseSessionContext ctx, Document owner, Order ord) {
        // The node caption is the order's code.
        super(ctx, ord.getCode());

        folder = owner;
        order = ord;

        // Each field is read once here; properties are not refreshed from the order afterwards.
        // Key and total are boxed as Integer.
        putProperty(decode4(""), new Integer(ord.getKey()));
        putProperty(decode4(""), ord.getCode());
        putProperty(decode4(""), ord.getName());
        putProperty(decode4(""), ord.getSearchName());
        putProperty(decode4(""), ord.getCategory());
        putProperty(decode4(""), ord.getReference());
        putProperty(decode4(""), new Integer(ord.getTotal()));
        putProperty(decode4(""), ord.getNotes());
        putProperty(decode4(""), ord.getDescription());
        putProperty(decode4(""), ord.getStreet());
        putProperty(decode4(""), ord.getCity());
        putProperty(decode4(""), ord.getRegion());
        putProperty(decode4(""), ord.getPostcode());
        putProperty(decode4(""), ord.getPhone());
        putProperty(decode4(""), ord.getEmail());
        putProperty(decode4(""), ord.getFax());
        putProperty(decode4(""), ord.getWebsite());
        putProperty(decode4(""), Boolean.TRUE);
    }

    public String getTypeDescription() {
        return decode4("");
    }

    public Icon getIcon(int expandState) {
        return (expandState == 2) ? selectedIcon : icon;
    }

    /**
     * The parameter is ignored; the first call resolves the class by name and later calls reuse
     * the static value.
     */
    public Class getDocumentClass(int expandState) {
        if (documentClass == null) {
            documentClass = classForName(decode4(""));
        }
        return documentClass;
    }

    public int performCustomAction(CustomActionEvent event) {
        // With forceOpen false, having no related items lets deletion go ahead without a dialog.
        // Otherwise deletion follows only a confirmed dialog. Delete and saveRelated use the same
        // context connection, and an SQLException from either is printed and shown in an error
        // dialog.
        if (event.getActionCode() == 134) {
            try {
                if (showEditorDialog(order, parent.getOrLoadModel(), false)) {
                    order.delete(parent.getConnection());
                    parent.getOrLoadModel().saveRelated(order, parent.getConnection());
                }
            }
            catch (SQLException ex) {
                ex.printStackTrace();
                NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), ex.getMessage());
            }   
            // These three refreshes (codes 4, 16, 1) run after every 134 event, including a
            // cancelled dialog or an SQL error.
            ExplorerRefresher.refresh(parent, 4);
            ExplorerRefresher.refresh(parent, 16);
            ExplorerRefresher.refresh(parent, 1);
            return 1;
        }

        if (event.getActionCode() == OPEN_ACTION) {
            // Opens the editor on this node's order, with the node's session context.
            Dialogs.showEditor(StudioApplication.getCurrentFrame(), parent, order);
            return 1;
        }

        return super.performCustomAction(event);
    }

    public StudioAction[] getCustomActions() {
        return customActions;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so getDocumentClass
     * needs no throws clause; only the message is carried over, not the cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XOR with a five-character repeating key
    private static String decode4(String str) {
        // Key character is chosen by i mod 5; XOR is its own inverse, so the same routine both
        // encodes and decodes.
        char[] chars = str.toCharArray();
        for (int i = 0, m = chars.length; i < m; i++) {
               switch (i % 5) {
                   case 0 : chars[i] = (char)(chars[i] ^ '$'); break;
                   case 1 : chars[i] = (char)(chars[i] ^ 'j'); break;
                   case 2 : chars[i] = (char)(chars[i] ^ 28); break;
                   case 3 : chars[i] = (char)(chars[i] ^ '6'); break;
                   default: chars[i] = (char)(chars[i] ^ '['); break;
               }
        }
        return new String(chars);
    }

}
