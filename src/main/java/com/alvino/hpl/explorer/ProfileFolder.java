/*
 * Explorer folder that lists the session model's ItemRecord entries as TableItem children and
 * offers two actions that open DatabaseWizard. The constructor stores column headers,
 * descriptions, renderers and widths as node properties, and these four arrays line up by index
 * over seven columns. loadChildren reloads items from the owner's connection only when asked to,
 * then wraps each item in a node. performCustomAction maps two action codes to wizard modes 1 and
 * 2.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.wizard.DatabaseWizard;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;

import java.sql.Connection;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;

public class ProfileFolder extends DatabaseNode {
    static Icon closedIcon = ModuleIconLoader.loadIcon(decode(""));

    static Icon openIcon = ModuleIconLoader.loadIcon(decode(""));

    /**
     * Seven entries, matched by index with descriptions, renderers and columnWidths; a column
     * change must touch all four arrays.
     */
    static String[] headers = {decode(""), decode(""),
                               decode(""), decode(""),
                               decode(""), decode(""),
                               decode("")};
    
    static String[] descriptions = {decode(""), decode(""),
                                    decode(""), decode(""),
                                    decode(""), decode(""),
                                    decode("")};

    /**
     * Per instance; only the first column gets an IconTableCellRenderer, and the other six entries
     * are null.
     */
    private TableCellRenderer[] renderers = {new IconTableCellRenderer(), null, null, null, null ,null, null};

    /**
     * Scaled once per instance by the font factor and truncated by the int cast: at factor 1.25
     * the first column is 125 and the fifth is 375. The last entry stays 0 at any factor.
     */
    private int[] columnWidths = { (int)(100 *GUIDefaults.getFontScaleFactor()),
                                   (int)( 60 *GUIDefaults.getFontScaleFactor()),
                                   (int)( 80 *GUIDefaults.getFontScaleFactor()),
                                   (int)( 80 *GUIDefaults.getFontScaleFactor()),
                                   (int)(300 *GUIDefaults.getFontScaleFactor()),
                                   (int)( 80 *GUIDefaults.getFontScaleFactor()),
                                   0
                                 };

    /**
     * Two actions, step2Action listed before step1Action.
     */
    static StudioAction[] customActions = {
        StudioActions.step2Action, StudioActions.step1Action
    };

    public ProfileFolder(DatabaseSessionContext ctx) {
        super(ctx, 1, decode(""));
        initProperties();
        putProperty(decode(""), headers);
        putProperty(decode(""), descriptions);
        putProperty(decode(""), renderers);
        putProperty(decode(""), columnWidths);
    }


    public String getTypeDescription() {
        return decode("");
    }

    public Icon getIcon(int expandState) {
        return (expandState == 2) ? openIcon : closedIcon;
    }

    /**
     * With no connection, nothing is added. With reload true, the model first loads items from the
     * connection; otherwise the items already in the model are listed. Any exception is printed,
     * and children added before it remain.
     */
    protected void loadChildren(boolean reload) {
        Connection conn = owner.getConnection();
        try {
            if (conn != null) {
                if (reload) {
                    owner.getOrLoadModel().loadItems(conn);
                }
                // Unchecked cast: an element that is not an ItemRecord throws ClassCastException,
                // which the catch below prints.
                for (ItemRecord s : (Collection<ItemRecord>)owner.getOrLoadModel().getItems()) {
                    // Each record becomes a TableItem bound to the owner context, with null as the
                    // second argument.
                    children.add(new TableItem(owner, null, s));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public StudioAction[] getCustomActions() {
        return customActions;
    }

    /**
     * Code 494503 opens wizard mode 1 and 494502 opens mode 2; both return 1, and other codes fall
     * through to the superclass.
     */
    public int performCustomAction(CustomActionEvent event) {
        if (event.getActionCode() == 494503) {
            DatabaseWizard.openWizard(1);
            return 1;
        }
        if (event.getActionCode() == 494502) {
            DatabaseWizard.openWizard(2);
            return 1;
        }
        return super.performCustomAction(event);
    }

    /**
     * Enables the two wizard codes plus 130 and 136 regardless of state.
     */
    public boolean isActionEnabled(int actionCode) {
        switch (actionCode)
        {
            case 494503:
            case 494502:
            case 130:
            case 136:
                return true;
        }

        return super.isActionEnabled(actionCode);
    }


    // XOR with a five-character repeating key
    private static String decode(String str) {
        // Each character is XORed with the key character for i mod 5; applying decode twice
        // returns the input, same length.
        char[] chars = str.toCharArray();
        for (int i = 0, m = chars.length; i < m; i++) {
               switch (i % 5) {
                   case 0 : chars[i] = (char)(chars[i] ^ 'L'); break;
                   case 1 : chars[i] = (char)(chars[i] ^  12); break;
                   case 2 : chars[i] = (char)(chars[i] ^ '_'); break;
                   case 3 : chars[i] = (char)(chars[i] ^ '/'); break;
                   default: chars[i] = (char)(chars[i] ^ 'a'); break;
               }
        }
        return new String(chars);
    }

}
