/*
 * Lists a model's lines as TableItem children, with seven-column headers, tooltips and renderers.
 * loadChildren asks the model to load its lines from the connection, has the session model refresh
 * each line, and then wraps it in a TableItem. The actions are: two that open DatabaseWizard in a
 * fixed mode 1 or 2, two that build one ObjectEditor per child and pass them all to
 * DatabaseWizard.openForRows, and a branch refresh. The two row actions mirror ModelNode's: here
 * code 136 reports an empty folder and ACTION_GENERATE returns silently.
 */
package com.alvino.hpl.explorer;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.wizard.DatabaseWizard;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

/**
 * Folder node listing the table items of a model.
 *
 */
public class TablesFolderNode extends DatabaseNode {

    //----------------------------------------------------------------------------------------------
    // Images to be used for icon for this node
    //----------------------------------------------------------------------------------------------
    static Icon closedIcon = ModuleIconLoader.loadIcon(decode(""));
    /**
     * getIcon returns this icon for state 2 and closedIcon for any other state.
     */
    static Icon openIcon = ModuleIconLoader.loadIcon(decode(""));

    //=========================================================================
    // Column headers and tooltips
    //=========================================================================
    
    static String[] columnHeaders = {

            /* 0 */ decode(""),
            /* 1 */ decode(""),
            /* 2 */ decode(""),
            /* 3 */ decode(""),
            /* 4 */ decode(""),
            /* 5 */ decode(""),
            /* 6 */ decode(""),
    };

    /**
     * Parallel to columnHeaders: seven entries, indexed the same way.
     */
    static String[] columnTooltips = {

            /* 0 */ decode(""),
            /* 1 */ decode(""),
            /* 2 */ decode(""),
            /* 3 */ decode(""),
            /* 4 */ decode(""),
            /* 5 */ decode(""),
            /* 6 */ decode(""),
    };

    /**
     * An instance field, so each folder has its own renderer objects; only column 0 gets one here.
     */
    private TableCellRenderer[] cellRenderers = {

            /* 0 */ new IconTableCellRenderer(),
            /* 1 */ null,
            /* 2 */ null,
            /* 3 */ null,
            /* 4 */ null,
            /* 5 */ null,
            /* 6 */ null,
    };

    /**
     * Empty, so this property lists no column indexes.
     */
    private int[] hiddenColumns = {};

    //---------------------------------------------------
    // Custom action codes
    //---------------------------------------------------

    public static final int ACTION_WIZARD_2 = 494502;  // Opens the wizard in mode 2
    public static final int ACTION_WIZARD_1 = 494503;  // Opens the wizard in mode 1
    /**
     * Has the same value as ModelNode.ACTION_GENERATE.
     */
    public static final int ACTION_GENERATE = 494500;  // Opens the row wizard on all contained tables

    //---------------------------------------------------
    // ICON resources...
    //---------------------------------------------------

    static Icon addIcon = ModuleIconLoader.loadIcon(decode(""));
    static Icon editIcon = ModuleIconLoader.loadIcon(decode(""));
    /**
     * Public so other classes can use this image; the generate action below uses it here.
     */
    public static Icon refreshIcon = IconLoader.getIcon(decode(""));

    //----------------------------------------------------------------------------------------------
    // Custom actions
    //----------------------------------------------------------------------------------------------

    static StudioAction[] customActions = {

            new StudioAction(ACTION_GENERATE, decode(""), decode(""), null, refreshIcon, (KeyStroke) null),

            new StudioAction(ACTION_WIZARD_2, decode(""), decode(""), decode(""), editIcon, (KeyStroke) null),

            new StudioAction(ACTION_WIZARD_1, decode(""), decode(""), decode(""), addIcon, (KeyStroke) null)
    };

    /**
     * The model whose lines become children; the constructor assigns it last, after the properties
     * are stored.
     */
    Document model;

    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------

    public TablesFolderNode(DatabaseSessionContext context, Document model) {

        // Passes 1 as the node kind, where ModelNode passes 0.
        super(context, 1, decode(""));

        // Runs before the putProperty calls, so each value stored below is set after whatever
        // initProperties sets.
        initProperties();

        putProperty(decode(""), columnHeaders);
        putProperty(decode(""), columnTooltips);
        putProperty(decode(""), cellRenderers);
        putProperty(decode(""), hiddenColumns);

        this.model = model;
    }

    //----------------------------------------------------------------------------------------------
    // Load Child Items
    //----------------------------------------------------------------------------------------------

    protected void loadChildren(boolean reload) {
        // With no connection, the folder adds no children and shows no message.
        Connection conn = owner.getConnection();
        if(conn==null){ return;}
        try{
            // The lines are loaded here so that getLines below returns them.
            model.loadLines(conn);
            
            // Got the list of lines, now add them all into GUI tree node
            Vector lines = model.getLines();
            int cnt = lines.size();
            for(int i=0; i < cnt; i++){
            	ItemRecord line = (ItemRecord) lines.get(i);
            	// Each line is refreshed through the session model before it is wrapped, and a
            	// TableItem is built from the refreshed line.
            	owner.getModel().refreshItem(conn, line);
            	children.add(new TableItem(owner, model, line));
            }
            
        }catch(Exception ex){
        	// A failure on any line stops the loop; TableItems added before it remain, and the
        	// error is only printed.
        	ex.printStackTrace();
        }
    }

    //----------------------------------------------------------------------------------------------
    // Get Text Type Description
    //----------------------------------------------------------------------------------------------

    public String getTypeDescription() {
        // Gives a fixed description string, the same for every instance.
        return decode("");
    }

    //----------------------------------------------------------------------------------------------
    // Return Icon to use
    //----------------------------------------------------------------------------------------------

    public Icon getIcon(int expandedState) {
        // State 2 gets openIcon; any other value gets closedIcon.
        return (expandedState == 2) ? openIcon : closedIcon;
    }

    //----------------------------------------------------------------------------------------------
    // Specifies whether or not the given action is enabled for the SPECIFIC context of this node
    //----------------------------------------------------------------------------------------------

    public boolean isActionEnabled(int actionId) {

        // Enables five codes, including both wizard codes, which isActionSupported below does not
        // list.
        switch (actionId) {
            case 130:
            case 136:
            case ACTION_GENERATE:
            case ACTION_WIZARD_2:
            case ACTION_WIZARD_1: {
                return true;
            }
            default: {
                return super.isActionEnabled(actionId);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Specifies whether or not the given action is supported by this node.
    //----------------------------------------------------------------------------------------------

    public boolean isActionSupported(int actionId) {

        // These three codes are supported here; the wizard codes and all others go to the
        // superclass.
        switch (actionId) {

            case 130:
            case 136:
            case ACTION_GENERATE: {
                return true;
            }

            default: {
                return super.isActionSupported(actionId);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Perform custom action
    //----------------------------------------------------------------------------------------------

    public int performCustomAction(CustomActionEvent event) {
    	
        // Wizard in mode 1
        if (event.getActionCode() == ACTION_WIZARD_1) {
            // Opens the wizard in a fixed mode; no folder contents or model data are passed.
            DatabaseWizard.openWizard(1);
            return 1;
        }

        // Wizard in mode 2
        if (event.getActionCode() == ACTION_WIZARD_2) {
            DatabaseWizard.openWizard(2);
            return 1;
        }

        // Row wizard on documents for all contained tables, reporting an empty folder
        if(event.getActionCode() == 136){
        	// Unlike ModelNode, this is the code that reports an empty folder; it passes the flags
        	// false, true and catches every Exception.
        	Vector documents = new Vector();
			try{
				ObjectEditor doc = null;
				TableItem item = null;
				
				// Fetch all the table items that are contained in this folder
				StudioNode[] children = getChildren(false);
				
				// getChildren(false) returns the items already loaded; with none, an error dialog
				// is shown and nothing else happens.
				if(children==null || children.length==0){
					NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), decode(""));
					return 1;
				}
				
				for(int i=0; i < children.length; i++){					
					// Each child must be a TableItem, which loadChildren guarantees for this
					// folder.
					item = (TableItem) children[i];
					// Active tables get a live document, the others a loaded one
					if(item.tableModel.isActive()){
						doc = TableItem.createDocument(this.owner, item.tableModel, true, false, true);
					}else{
						doc = TableItem.createLoadedDocument(this.owner, item.tableModel, true, false, true);
					}
					// New documents start unmodified, so they have no pending changes.
					doc.setModified(false);					
					documents.add(doc);
				}
				// The last item left in item chooses the mode: 1 if its table is type one,
				// otherwise 2.
				DatabaseWizard.openForRows(item.tableModel.isTypeOne() ? 1 : 2, 
						(ObjectEditor[]) documents.toArray(new ObjectEditor[0]), false, true);
			}catch(Exception x){
				x.printStackTrace();
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), decode("")+x.getMessage());
			}        	
        	return 1;
        }
        
        // Row wizard on documents for all contained tables
        if (event.getActionCode() == ACTION_GENERATE) {
        	// Returns silently on an empty folder, passes the flags true, false, and catches only
        	// SQLException.
        	try{
        		Vector documents = new Vector();
				ObjectEditor doc = null;
				TableItem item = null;
				
				// Fetch all the table items that are contained in this folder
				StudioNode[] children = getChildren(false);
				
				if(children==null || children.length==0){
					return 1;
				}
				
				for(int i=0; i < children.length; i++){					
					item = (TableItem) children[i];
					// Active tables get a live document, the others a loaded one
					if(item.tableModel.isActive()){
						doc = TableItem.createDocument(this.owner, item.tableModel, true, false, true);
					}else{
						doc = TableItem.createLoadedDocument(this.owner, item.tableModel, true, false, true);
					}
					doc.setModified(false);					
					documents.add(doc);
				}
				
				// As in code 136, the mode comes from the last table in the folder.
				DatabaseWizard.openForRows(item.tableModel.isTypeOne() ? 1 : 2, 
						(ObjectEditor[]) documents.toArray(new ObjectEditor[0]), true, false);
			}catch(SQLException x){
				x.printStackTrace();
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), decode("")+x.getMessage());
			}
        	return 1;
        }        
        
        // Refresh the branch
        if(event.getActionCode() == 130){
            // Refreshes the event's tree node with 0 as the second argument, the same call
            // RootNode makes.
            event.getExplorer().refreshTree(event.getTreeNode(), 0);
            return 1;
        }        
        
        // Every code not matched above goes to the superclass.
        return super.performCustomAction(event);
    }

    //----------------------------------------------------------------------------------------------
    // Returns the custom actions of this node
    //----------------------------------------------------------------------------------------------

    public StudioAction[] getCustomActions() {
        // The same static array is shared by all instances.
        return customActions;
    }

    //----------------------------------------------------------------------------------------------
    // Decodes an obfuscated string literal
    //----------------------------------------------------------------------------------------------

    private static String decode(String encoded) {
        // Each character is XORed once with a key chosen by its position, and a new String is made
        // from the changed array.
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
                // The key repeats every five positions; for example, positions 2 and 7 both use
                // the case 2 key.
                switch (index % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 79;
                        break;
                    default:
                        key = 109;
                        break;
                }
                target[position] = (char) (ch ^ key);
                // Advancing the index moves to the next character; the outer loop then returns
                // once every character has been changed.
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
