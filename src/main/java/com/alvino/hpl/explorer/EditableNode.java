/*
 * Abstract base for explorer nodes that can be edited or deleted. Each node is tied to a
 * DatabaseSessionContext, and it asks that context for a database accessor every time one is
 * needed. The class adds supported and enabled action codes on top of the superclass. Its static
 * confirmation step shows an entity's related items before a change goes ahead, and TableNode and
 * ViewNode call it before deleting.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.editor.SelectionDialog;
import com.alvino.hpl.model.BaseEntity;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.util.IconLoader;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;

abstract class EditableNode extends BasicDatabaseObject {

    /**
     * Session context this node was built from; getAccessor and the subclasses' model, connection
     * and refresh calls all go through it.
     */
    DatabaseSessionContext parent;

    /**
     * Shares its value with TableNode.OPEN_ACTION, so isActionEnabled below also reports that code
     * enabled.
     */
    public static final int EDIT_ACTION = 494501;

    static Icon editIcon = IconLoader.getIcon(decode(""));

    EditableNode(DatabaseSessionContext ctx, String caption) {
        // The accessor handed to the superclass is the one current at construction; getAccessor
        // does not return it.
        super(ctx.getCurrentAccessor(), "", caption);
        putProperty(decode(""), Boolean.TRUE);

        parent = ctx;
    }

    /**
     * Delegates to the context on each call, so the node uses whatever accessor the context
     * ensures at the moment of use.
     */
    public DatabaseAccessor getAccessor() {
        return parent.ensureAccessor();
    }

    /**
     * Codes 132 and 134 are supported by every editable node; TableNode and ViewNode handle 134 in
     * performCustomAction.
     */
    public boolean isActionSupported(int actionCode) {
        switch (actionCode) {
            case 132:
            case 134: return true;
        }
        return super.isActionSupported(actionCode);
    }

    /**
     * Only EDIT_ACTION is forced enabled; whether 132 and 134 are enabled is left to the
     * superclass.
     */
    public boolean isActionEnabled(int actionCode) {
        if (actionCode == EDIT_ACTION) {
            return true;
        }
        return super.isActionEnabled(actionCode);
    }

    /**
     * Returns whether the caller may go ahead. With 0 related items and forceOpen false it returns
     * true and shows nothing. With 3 related items it copies them into a new list, shows a
     * SelectionDialog, and returns isConfirmed as read after setVisible returns.
     */
    public static boolean showEditorDialog(BaseEntity entity, ModelRepository model, boolean forceOpen) {
        Collection list = model.getRelatedItems(entity);
        if ((list.size() > 0) || forceOpen) {
            ArrayList dialogList = new ArrayList();
            dialogList.addAll(list);
            SelectionDialog sd = new SelectionDialog(model, dialogList);
            sd.setVisible(true);
            return sd.isConfirmed();
        }
        else {
            return true;
        }
    }

    // XOR with a five-character repeating key
    private static String decode(String str) {
        // Key character is chosen by i mod 5, so positions 0, 5, 10 share one key; XOR undoes
        // itself and keeps the length.
        char[] chars = str.toCharArray();
        for (int i = 0, m = chars.length; i < m; i++) {
               switch (i % 5) {
                   case 0 : chars[i] = (char)(chars[i] ^ '{'); break;
                   case 1 : chars[i] = (char)(chars[i] ^ 55); break;
                   case 2 : chars[i] = (char)(chars[i] ^ 'q'); break;
                   case 3 : chars[i] = (char)(chars[i] ^ '&'); break;
                   default: chars[i] = (char)(chars[i] ^ 's'); break;
               }
        }
        return new String(chars);
    }

}
