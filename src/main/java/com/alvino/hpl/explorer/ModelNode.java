/*
 * Shows one model in the explorer tree and runs its actions: deleting it, and opening the row
 * wizard on every table of its tables folder. loadChildren builds the folder nodes and keeps the
 * TablesFolderNode in tablesFolder. getFolderChildren later reads that field, so both wizard
 * actions depend on children having been loaded. The two wizard actions build one ObjectEditor per
 * table item: a live document for active tables and a loaded one for the rest. They pass the list
 * to DatabaseWizard.openForRows, and differ in their flag pair, their empty-folder handling and
 * the exceptions they catch.
 */
package com.alvino.hpl.explorer;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.wizard.DatabaseWizard;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Node for one model, holding its folder nodes.
 *
 */
public class ModelNode extends DatabaseNode{

	/**
	 * Has the same value, 494500, as TablesFolderNode.ACTION_GENERATE, so both nodes answer the
	 * same action code, each with its own handling.
	 */
	public static final int ACTION_GENERATE = 494500;
	
    //---------------------------------------------------
    // ICON resources...
    //---------------------------------------------------

    static Icon closedIcon = ModuleIconLoader.loadIcon(decode(""));
    /**
     * getIcon returns this icon for state 2 and closedIcon for every other state.
     */
    static Icon openIcon = ModuleIconLoader.loadIcon(decode(""));
	/**
	 * Public so the generate action below and other classes can use the same image.
	 */
	public static Icon modelIcon = IconLoader.getIcon(decode(""));
	
	//----------------------------------------------------------------------------------------------
	// Custom actions
	//----------------------------------------------------------------------------------------------

	static StudioAction[] customActions = {

		new StudioAction(ACTION_GENERATE, decode(""), decode(""), null, modelIcon, (KeyStroke) null),

	};
	
	/**
	 * The model this node shows: its name labels the node and its id decides whether delete is
	 * enabled.
	 */
	Document model;
    /**
     * Stays null until loadChildren runs; getFolderChildren reads it and triggers loading when it
     * is still null.
     */
    TablesFolderNode tablesFolder;
	
	/**
	 * The label comes from model.getName() at construction, so a later rename does not change the
	 * label this constructor set.
	 */
	ModelNode(DatabaseSessionContext context, Document model){
		super(context, 0, model.getName());
        putProperty(decode(""), Boolean.TRUE);
        this.model = model;
	}
	
    //----------------------------------------------------------------------------------------------
    // Load Child Items
    //----------------------------------------------------------------------------------------------

	protected void loadChildren(boolean reload) {
        // Created first and stored in a field, so the wizard actions can reach the table items
        // without searching children.
        this.tablesFolder = new TablesFolderNode(owner, model);
        children.add(this.tablesFolder);  
        // The remaining folder nodes get the same session owner and model as the tables folder.
        children.add(new TablesFolder(owner, model));
        children.add(new TableFolder(owner, model));     
        children.add(new ProceduresFolderNode(owner, model));
        children.add(new ModelsFolder(owner, model));    	
    }

	public Icon getIcon(int type) {
        // Any state other than 2 gets closedIcon.
        return (type==2) ? openIcon : closedIcon;
    }    

	//----------------------------------------------------------------------------------------------
	// Returns the custom actions of this node
	//----------------------------------------------------------------------------------------------
	
	public StudioAction[] getCustomActions() {
		// Every ModelNode returns the same static array, so a change to it affects all instances.
		return customActions;
	}
	
	//----------------------------------------------------------------------------------------------
	// Specifies whether or not the given action is supported by this node.
	//----------------------------------------------------------------------------------------------

    public boolean isActionSupported(int actionId){
        // Codes 134 and 136 and ACTION_GENERATE are handled here; any other code is left to the
        // superclass.
        switch(actionId){
            case 134:
            case 136:
            case ACTION_GENERATE:{return true;}
            default: return super.isActionSupported(actionId);
        }    	
    }
	
    public boolean isActionEnabled(int actionId){    	
        switch(actionId){
            case 134:{
            	// Delete is offered only for a model with a nonzero id; for example, a model with
            	// id 0 shows delete as disabled.
            	return (this.model.getId()!=0);
            }
            case 136:
            case ACTION_GENERATE:{return true;}
            default: return super.isActionEnabled(actionId);
        }    	
    }	
	
	//----------------------------------------------------------------------------------------------
	// Perform custom action
	//----------------------------------------------------------------------------------------------

	public int performCustomAction(CustomActionEvent event) {
        // Delete current model
        if(event.getActionCode()==134){
        	// A failed delete is reported in an error dialog, and the code still goes on to the
        	// refresh below.
        	try{
        		model.delete(this.owner.getConnection());
        	}catch(SQLException sqlex){
        		sqlex.printStackTrace();
        		NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), sqlex.getMessage());
        	}
        	// Runs after both success and failure, so the tree is rebuilt from the database either
        	// way.
        	ExplorerRefresher.refresh(owner, -1);
        	return 1;
        }		

        // Row wizard on documents for all tables of the tables folder, reporting an empty folder
        if(event.getActionCode()==ACTION_GENERATE){
			try{
				// Collects one ObjectEditor per table item, in folder order.
				Vector documents = new Vector();
				ObjectEditor doc = null;
				TableItem item = null;
				
				// Fetch all the table items that are contained in the tables folder
				StudioNode[] children = getFolderChildren();
				
				// An empty or missing folder is reported to the user here, whereas action 136
				// returns silently.
				if(children==null || children.length==0){
					NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), decode(""));
					return 1;
				}
				
				for(int i=0; i < children.length; i++){					
					// Every child of the tables folder must be a TableItem, as
					// TablesFolderNode.loadChildren creates them; only SQLException is caught in
					// this branch.
					item = (TableItem) children[i];
					// Active tables get a live document, the others a loaded one
					if(item.tableModel.isActive()){
						doc = TableItem.createDocument(this.owner, item.tableModel, true, false, true);
					}else{
						doc = TableItem.createLoadedDocument(this.owner, item.tableModel, true, false, true);
					}
					// Marks each new document unmodified, so it starts with no pending changes.
					doc.setModified(false);					
					documents.add(doc);
				}
				// After the loop, item holds the last table, so that table alone decides the
				// wizard mode: 1 if it is type one, else 2. This branch passes the flags true,
				// false.
				DatabaseWizard.openForRows(item.tableModel.isTypeOne() ? 1 : 2, 
						(ObjectEditor[]) documents.toArray(new ObjectEditor[0]), true, false);
			}catch(SQLException x){
				x.printStackTrace();
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), decode("")+x.getMessage());
			}
        	return 1;
        }
        
        // Row wizard on documents for all tables of the tables folder
        if(event.getActionCode()==136){        	
			Vector documents = new Vector();
			ObjectEditor doc = null;
			TableItem item = null;
			
			// Same document building as ACTION_GENERATE, but it returns silently on an empty
			// folder, passes the flags false, true, and catches every Exception.
			try{
				// Fetch all the table items that are contained in the tables folder
				StudioNode[] children = getFolderChildren();
				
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
				DatabaseWizard.openForRows(item.tableModel.isTypeOne() ? 1 : 2, 
						(ObjectEditor[]) documents.toArray(new ObjectEditor[0]), false, true);
			}catch(Exception x){
				x.printStackTrace();
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), decode("")+x.getMessage());
			}
        	return 1;
        }        
        
        // Codes not handled above go to the superclass.
        return super.performCustomAction(event);    	
    }
    
    //-----------------------------------------------------------------------------------------------
    // Returns the children of the tables folder, loading this node's children first if needed
    //-----------------------------------------------------------------------------------------------
    
    private StudioNode[] getFolderChildren(){
    	// tablesFolder is only assigned inside loadChildren, so without this load the next line
    	// would dereference null.
    	if(this.tablesFolder==null){
    		getChildren(false);	// Make sure folder was initialised
    	}
    	// Passes false, as the load above does.
    	return this.tablesFolder.getChildren(false);
    }

    //-----------------------------------------------------------------------------------------------
    // Decodes an obfuscated string literal
    //-----------------------------------------------------------------------------------------------

    private static String decode(String encoded) {
        // Works on a copy of the input's characters and changes each one in place exactly once,
        // from left to right. XOR is its own inverse, so applying the method twice gives back the
        // input.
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
                // The key depends only on the character's position modulo 5, so the five keys
                // repeat every five characters; position 7, for example, takes the case 2 key.
                switch (index % 5) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 118;
                        break;
                    default:
                        key = 46;
                        break;
                }
                target[position] = (char) (ch ^ key);
                // Each pass of the inner loop transforms one character and then breaks out, which
                // hands control back to the end check in the outer loop.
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
