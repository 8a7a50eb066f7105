/*
 * Explorer tree node that lists the model's groups as child nodes and offers one custom action,
 * which opens an editor on a new record. Children are built from the owner's connection and model.
 * The icons and the action array are static, so they are created once and shared by every
 * instance.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;

import java.sql.Connection;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import com.alvino.hpl.editor.Dialogs;
import com.alvino.hpl.model.Book;

public class ItemListNode extends DatabaseNode {

	static Icon defaultIcon = ModuleIconLoader.loadIcon(decodeText(""));
	static Icon alternateIcon = ModuleIconLoader.loadIcon(decodeText(""));
	public static final int OPEN_ACTION_CODE = 494504;
	
	static Icon actionIcon = ModuleIconLoader.loadIcon(decodeText(""));
	
	static StudioAction[] customActions = {
		new StudioAction(OPEN_ACTION_CODE,decodeText(""),decodeText(""),null,actionIcon,(KeyStroke)null)
	};
	
	ItemListNode(DatabaseSessionContext ctx) {
		super(ctx,32,decodeText(""));
	}
	
	protected void loadChildren(boolean b) {			
		
		// Without a connection no children are added, and the node stays empty.
		Connection c = owner.getConnection();
                try {
                    if(c!=null) {
                            // The full model is reloaded only when b is true; otherwise the groups
                            // of the already loaded model are listed.
                            if (b) owner.getOrLoadModel().loadAll(c);

                            //for each item; create node
                            Object[] objs = owner.getOrLoadModel().getGroupArray();
                            for (int i =0, z = objs.length; i<z; i+=1) {
                                    // Each group element is cast to Book, so any other element
                                    // type throws and ends the loop early.
                                    children.add(new TableListNode(this.owner,(Book)objs[i]));
                            }
                    }
                } catch (Exception e) {
                    // Errors are only printed, and children added before the failure remain in the
                    // list.
                    e.printStackTrace();
                }
	}
	
	public Icon getIcon(int i) {
            // Icon state 2 selects the alternate icon; every other value gets the default one.
            if (i == 2)
                return alternateIcon;			
            return defaultIcon;
	}
	
	public StudioAction[] getCustomActions() {
            return customActions;
	}

        public int performCustomAction(CustomActionEvent evt) {
            if(evt.getActionCode() == OPEN_ACTION_CODE) {
                try {                    
                    // Opens the editor with no parent component on new Book(-1).
                    Dialogs.showEditor(null,owner,new Book(-1));
                } catch (Exception er) {
                    er.printStackTrace();
                }                
                // Returns 1 for this action even when opening the editor threw, because that error
                // is only printed.
                return 1;
            }
            // Any other action code is handled by the superclass.
            return super.performCustomAction(evt);
        }

        // XOR-decodes an obfuscated string constant
        private static String decodeText(String code) {
            char[] b = code.toCharArray();
            int size = b.length;
            int i = 0;
            while (i < size) {
                char c = b[i];
                switch(i % 5) {
                    case 0: c ^= 0x39; break;
                    case 1: c ^= 0x15; break;
                    case 2: c ^= 0x57; break;
                    case 3: c ^= 0x3a; break;
                    default: c ^= 0x7f; break;
                }
                b[i] = c;
                i++;
            }
            return new String(b);
        }

}
