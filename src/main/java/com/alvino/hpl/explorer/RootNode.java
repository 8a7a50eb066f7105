/*
 * Forms the top of the explorer tree and adds one ModelNode for each Document in the session
 * repository's kinds list. When the connection is null, loadChildren adds nothing. On reload, it
 * reloads the categories from the connection before reading the kinds. Action 130 is both
 * supported and enabled, and it asks the explorer to refresh this node's tree branch. Every other
 * action goes to the superclass.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.model.Document;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;

import java.sql.Connection;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Root node listing one ModelNode per model kind.
 *
 */
public class RootNode extends DatabaseNode {

    //----------------------------------------------------------------------------------------------
    // Images to be used for icon for this node
    //----------------------------------------------------------------------------------------------

    static Icon closedIcon = ModuleIconLoader.loadIcon(decode(""));
    /**
     * getIcon uses this icon for state 2 and closedIcon for all others.
     */
    static Icon openIcon = ModuleIconLoader.loadIcon(decode(""));

    public RootNode(DatabaseSessionContext context) {
        // The label comes from a fixed string, unlike ModelNode, which takes its label from the
        // model name.
        super(context, 2, decode(""));
    }


    //----------------------------------------------------------------------------------------------
    // Load Child Items
    //----------------------------------------------------------------------------------------------

    protected void loadChildren(boolean reload) {
    	// With no connection the node stays empty rather than failing, and no message is shown.
    	Connection conn = owner.getConnection();
    	if(conn==null){ return;}
    	try{
    		if(reload){
    			// Categories are reloaded only on an explicit reload, and before getKinds so the
    			// list read next reflects the reload.
    			this.owner.getOrLoadModel().loadCategories(conn);
    		}
	    	// The kinds come from the same repository, so a node built here shares its Document
	    	// objects with the repository.
	    	Vector kinds = owner.getOrLoadModel().getKinds();
	    	int cnt = kinds.size();
	    	for(int i=0; i < cnt; i ++){
	            // Each kind must be a Document; one child is added per entry, in list order.
	            children.add(new ModelNode(this.owner, (Document) kinds.get(i)));
	    	}
    	}catch(Exception x){
    		// A failure stops the loop, keeps the ModelNodes added so far and is only printed.
    		x.printStackTrace();
    	}
    }

    //----------------------------------------------------------------------------------------------
    // Get Text Type Description
    //----------------------------------------------------------------------------------------------

    public String getTypeDescription() {
        // Gives a fixed description string, the same for every root node.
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

        switch (actionId) {
            // Refresh is enabled at all times for the root, whatever the connection state.
            case 130: {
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

        switch (actionId) {

            // isActionEnabled enables the same code, so refresh is both listed and usable.
            case 130: {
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
 
        switch (event.getActionCode()) {
            // Refresh Node
            case 130: {
                // Refreshes starting at the event's tree node, passing 0 as the second argument,
                // and reports the action as handled.
                event.getExplorer().refreshTree(event.getTreeNode(), 0);
                return 1;
            }
            
            default: {
                return super.performCustomAction(event);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Decodes an obfuscated string literal
    //----------------------------------------------------------------------------------------------

    private static String decode(String encoded) {
        // Each character is XORed once with a key picked by its position modulo 5, and a new
        // String is returned from the changed array.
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
                switch (index % 5) {
                    case 0:
                        key = 38;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 42;
                        break;
                    default:
                        key = 94;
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
