/*
 * Explorer leaf for one Section. It takes its caption and one property from the section title, and
 * another property from the code of the section's Order, or an empty string when there is none.
 * Its edit action opens the section editor. Code 134 runs the same confirm, delete, save-related
 * and refresh sequence as TableNode, using deleteFromDb and refresh codes 64 and 1.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.editor.Dialogs;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.Section;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ViewNode extends EditableNode {

    public static Icon icon = ModuleIconLoader.loadIcon(decode3(""));

    public static Icon selectedIcon = ModuleIconLoader.loadIcon(decode3(""));

    /**
     * Reuses EditableNode's EDIT_ACTION code and editIcon, so the inherited isActionEnabled
     * already enables this action.
     */
    static StudioAction[] customActions = {
        new StudioAction(EDIT_ACTION,
                         decode3("")
                         , decode3(""),
                         null,
                         editIcon,
                         (KeyStroke)null)
    };

    Section model;

    static Class documentClass;


    /**
     * The parameter named parent shadows the inherited field; EditableNode's constructor stores it
     * there. The owner argument is not kept.
     */
    public ViewNode(DatabaseSessionContext parent, Document owner, Section item) {
        super(parent, item.getTitle());
        Order o = item.getDocument();
        // A section without an Order gets an empty string here instead of a null.
        putProperty(decode3(""), (o != null) ? o.getCode() : "");
        putProperty(decode3(""), item.getTitle());

        model = item;
    }

    public String getTypeDescription() {
        return decode3("");
    }

    /**
     * The argument is ignored; the class is resolved by name once and cached for all ViewNode
     * instances.
     */
    public Class getDocumentClass(int index) {
        if (documentClass == null) {
            documentClass = classForName(decode3(""));
        }
        return documentClass;
    }

    public Icon getIcon(int expandState) {
        return (expandState == 2) ? selectedIcon : icon;
    }

    public int performCustomAction(CustomActionEvent event) {
        // With no related items the section is deleted without a dialog; otherwise only after
        // confirmation. An SQLException is printed and its message shown in an error dialog.
        if (event.getActionCode() == 134) {
            try {
                if (showEditorDialog(model, parent.getOrLoadModel(), false)) {
                    model.deleteFromDb(parent.getConnection());
                    parent.getOrLoadModel().saveRelated(model, parent.getConnection());
                }
            }
            catch (SQLException ex) {
                ex.printStackTrace();
                NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), ex.getMessage());
            }   
            // Both refreshes run after every 134 event, whether the delete happened, was cancelled
            // or failed.
            ExplorerRefresher.refresh(parent, 64);
            ExplorerRefresher.refresh(parent, 1);
            return 1;
        }

        if (event.getActionCode() == EDIT_ACTION) {
            // Opens the editor on this node's section, using the session context.
            Dialogs.showEditor(StudioApplication.getCurrentFrame(), parent, model);
            return 1;
        }

        return super.performCustomAction(event);
    }
    
    public StudioAction[] getCustomActions() {
        return customActions;
    }

    /**
     * ClassNotFoundException becomes the unchecked NoClassDefFoundError carrying only the message.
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
    private static String decode3(String str) {
        // Each character is XORed with the key entry at i mod 5; the output has the input's
        // length, and a second pass restores it.
        char[] chars = str.toCharArray();
        for (int i = 0, m = chars.length; i < m; i++) {
               switch (i % 5) {
                   case 0 : chars[i] = (char)(chars[i] ^ 11); break;
                   case 1 : chars[i] = (char)(chars[i] ^  53); break;
                   case 2 : chars[i] = (char)(chars[i] ^ 29); break;
                   case 3 : chars[i] = (char)(chars[i] ^ 'L'); break;
                   default: chars[i] = (char)(chars[i] ^  9); break;
               }
        }
        return new String(chars);
    }

}
