/*
 * Shows, under one model, the products from the session's ModelRepository whose id equals that
 * model's id, as IndexItem children with five-column headers, tooltips and renderers. On reload,
 * loadChildren first asks the repository to reload its product trees from the connection, then
 * filters the product array. Its one custom action opens the editor dialog on a new, empty
 * TableModel2.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.editor.Dialogs;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.sql.SQLException;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

/**
 * Folder node listing the IndexItems whose id matches the state of its model.
 */

public class ProceduresFolderNode extends DatabaseNode {

    //----------------------------------------------------------------------------------------------
    // Images to be used for icon for this node
    //----------------------------------------------------------------------------------------------

    static Icon closedIcon = ModuleIconLoader.loadIcon(decode(""));
    static Icon openIcon = ModuleIconLoader.loadIcon(decode(""));
    
    /**
     * Only its id is used: it selects which products become children.
     */
    private Document model;

    //=========================================================================
    // Column headers and tooltips
    //=========================================================================

    static String[] columnHeaders = {
            /* 0 */ decode(""),
            /* 1 */ decode(""),
            /* 2 */ decode(""),
            /* 3 */ decode(""),
            /* 4 */ decode(""),
    };

    /**
     * Matches columnHeaders entry by entry, five entries each.
     */
    static String[] columnTooltips = {
            /* 0 */ decode(""),
            /* 1 */ decode(""),
            /* 2 */ decode(""),
            /* 3 */ decode(""),
            /* 4 */ decode(""),
    };

    /**
     * An instance field, so each folder gets its own array and its own icon renderer. Only column
     * 0 has a renderer set here.
     */
    private TableCellRenderer[] cellRenderers = {
            /* 0 */ new IconTableCellRenderer(IndexItem.defaultIcon),
            /* 1 */ null,
            /* 2 */ null,
            /* 3 */ null,
            /* 4 */ null,
    };

    //=========================================================================
    //
    // Constructor
    //
    //=========================================================================

    public ProceduresFolderNode(DatabaseSessionContext context, Document model) {
        // The three arrays are stored as node properties, where the explorer can read them.
        super(context, 16, decode(""));
        this.model = model;
        putProperty(decode(""), columnHeaders);
        putProperty(decode(""), columnTooltips);
        putProperty(decode(""), cellRenderers);
    }

    //=========================================================================
    //
    // Load Child Items
    //
    //=========================================================================

    protected void loadChildren(boolean reload) {

        try {

            // The repository is shared through the session owner, so it may already be loaded when
            // this runs.
            ModelRepository models = owner.getOrLoadModel();
            
            // Product trees are reloaded only on an explicit reload; a normal expand uses the data
            // already loaded.
            if(reload){
	            try{
	            	models.loadProductTrees(owner.getConnection());
	            }catch(SQLException sqlEx){
	            	// A failed reload is only printed, and the filter below then runs on the
	            	// repository's existing data.
	            	sqlEx.printStackTrace();
	            }
            }

            TableModel2 m_models[] = models.getProductArray();
            for (int i = 0, l = m_models.length; i < l; i++) {
                // For example, with a model id of 5, only products whose getId() returns 5 get an
                // IndexItem; all others are skipped.
                TableModel2 table = m_models[i];
                // Only add items whose id matches the state of this folder's model
                if(table.getId()==this.model.getId()){
	                children.add(new IndexItem(owner, this.model, table));
                }
            }

        } catch (Exception e) {
            // Any other failure ends the loop early; children added before it remain, and no error
            // reaches the user.
            e.printStackTrace();
        }
    }

    //=========================================================================
    //
    // Return Icon to use
    //
    //=========================================================================

    public Icon getIcon(int expandedState) {
        // State 2 gets openIcon; any other value gets closedIcon.
        return (expandedState == 2) ? openIcon : closedIcon;
    }

    //=========================================================================
    //
    // Perform custom action
    //
    //=========================================================================

    public int performCustomAction(CustomActionEvent event) {
    	
    	// Open the editor dialog on a new, empty item
    	if(event.getActionCode() == NEW_ACTION_CODE){
    		try{
    			// Starts from a fresh TableModel2, so the dialog opens without data from the
    			// existing products.
    			Dialogs.showEditor(StudioApplication.getCurrentFrame(), this.owner, new TableModel2());
    		}catch(Exception x){
    			x.printStackTrace();
    		}
    		// Returns 1 even when the dialog throws; that failure is only printed.
    		return 1;
       }    	

        // Every code other than NEW_ACTION_CODE, which this class inherits, goes to the
        // superclass.
        return super.performCustomAction(event);
    }

    //=========================================================================
    //
    // Returns the custom actions of this node
    //
    //=========================================================================

    public StudioAction[] getCustomActions() {
        // The same static array is returned for every instance.
        return customActions;
    }

    //=========================================================================
    // Custom actions
    //=========================================================================

    static StudioAction[] customActions = {
            new StudioAction(NEW_ACTION_CODE, decode(""), decode(""), null, IndexItem.defaultIcon, (KeyStroke) null),
    };

    //=========================================================================
    // Decodes an obfuscated string literal
    //=========================================================================

    private static String decode(String encoded) {
        // Each character is XORed once with a key chosen by its position, left to right, and the
        // result is a new String built from the changed array.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        int check;
        if (length == 1) {
            check = 0;
        } else {
            check = 1;
        }
        while (true) {
            if (check != 0) {
                if (index >= length) {
                    return new String(chars);
                }
                check = 0;
                continue;
            }
            char[] target = chars;
            int position = index;
            while (true) {
                char ch = target[position];
                int key;
                // Position modulo 5 picks one of five keys, so positions 0 and 5 share one key and
                // 1 and 6 share another.
                switch (index % 5) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 26;
                        break;
                    default:
                        key = 13;
                        break;
                }
                target[position] = (char) (ch ^ key);
                index++;
                if (length != 0) {
                    check = 1;
                    break;
                }
                target = chars;
                position = length;
            }
        }
    }

}
