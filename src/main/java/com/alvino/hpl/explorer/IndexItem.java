/*
 * Wraps one index model as an explorer node whose properties come from the model.
 * performCustomAction routes events: code 134 runs the editor dialog and may delete and re-save
 * the index, EDIT_CODE opens the model editor, and anything else goes to the superclass. The
 * document class is loaded by reflection once and cached in a static field that every instance
 * shares.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;

import java.sql.SQLException;

/**    
 * A representation of index or constrain definition.                                   
 * 
 */
public class IndexItem extends EditableNode {

private com.alvino.hpl.model.Document serverModel;

// --------------- IMAGES ---------------
public static javax.swing.Icon defaultIcon  = 
		ModuleIconLoader.loadIcon(makeString(""));
public static javax.swing.Icon indexIcon  = 
		ModuleIconLoader.loadIcon(makeString(""));
static javax.swing.Icon indexActionIcon = com.alvino.ifxstudio.util.IconLoader.getIcon(makeString(""));
// --------------- CUSTOM ACTIONS ---------------
public final static int EDIT_CODE = 494501;
/**
 * Shared by every instance, and getCustomActions returns this same array each time, so a change to
 * it reaches every index node.
 */
static StudioAction[] customActions = {
		new StudioAction(EDIT_CODE,  makeString(""), makeString(""), null, indexActionIcon, (javax.swing.KeyStroke)null)
};

private com.alvino.hpl.model.TableModel2 indexModel;

public com.alvino.hpl.model.TableModel2 getIndexModel(){
	return indexModel;
}
static Class documentClass;


/**
 * index must be non-null because its name goes to the superclass constructor before any field is
 * set. The source and filter properties are put only when those parts exist, so their keys may be
 * absent.
 */
public IndexItem(DatabaseSessionContext owner, com.alvino.hpl.model.Document server, com.alvino.hpl.model.TableModel2 index ) {
	super(owner, index.getName());
	this.serverModel = server;
	this.indexModel = index;
	
	putProperty(makeString(""), index.getName());
	putProperty(makeString(""), index.getAlias());
	putProperty(makeString(""), index.getTable());
	
	com.alvino.hpl.model.RoutineModel source = index.getSource();
	if (source!=null)  putProperty(makeString(""), source.getBody());
	com.alvino.hpl.model.Order filter = index.getFilter();
	if (filter!=null)  putProperty(makeString(""), filter.getCode());
}

public String getTypeDescription()
{
	return makeString("");
}

public Class getDocumentClass(int typeCode)
{
	// typeCode is ignored. The first call loads the class by name and stores it, and later calls
	// reuse the stored Class.
	return documentClass==null? (documentClass=loadClass(makeString(""))):documentClass;
}

public javax.swing.Icon getIcon(int which) {
	// Any value other than 2 gets the default icon.
	return which==2? indexIcon: defaultIcon ;
}



public int performCustomAction(CustomActionEvent evt)
{
	if (evt.getActionCode()==134){
		try {
			// Only a true result from the dialog leads to delete followed by saveRelated, and both
			// use the same parent connection.
			if (showEditorDialog(indexModel, this.parent.getOrLoadModel(), false)){
				indexModel.delete(parent.getConnection());
				parent.getOrLoadModel().saveRelated(indexModel,  parent.getConnection());
			};
		}catch(SQLException ex){
			ex.printStackTrace();
			com.alvino.ifxstudio.util.NarrowOptionPane.showErrorDialog(com.alvino.ifxstudio.api.workspace.StudioApplication.getCurrentFrame(), ex.getMessage());
		}
		// Both refreshes run whether the change succeeded, failed or was declined. An SQLException
		// is printed and shown in an error dialog first.
		ExplorerRefresher.refresh(parent, 16);
		ExplorerRefresher.refresh(parent, 1);
		return 1;
	}else if (evt.getActionCode()==EDIT_CODE){
		com.alvino.hpl.editor.Dialogs.showEditor(com.alvino.ifxstudio.api.workspace.StudioApplication.getCurrentFrame(), parent, indexModel);
		return 1;
	}
	return super.performCustomAction(evt);
}

@Override
public StudioAction[] getCustomActions()
{
return customActions;
}

static Class loadClass(String name ){
      try   {
		return Class.forName(name);
      }catch(ClassNotFoundException  x) {
		// Turns the checked exception into an Error, so getDocumentClass needs no throws clause.
		throw new NoClassDefFoundError(x.getMessage());
	}
}

// XOR-decodes an encoded string constant
private static String makeString(String val){
	// Each character is XORed with one of five constants chosen by its index modulo 5, so index 7
	// uses the same constant as index 2. The cond flag alternates between the bound check and the
	// transform step.
	char[] arr = val.toCharArray();
	int length = arr.length;
	int i = 0;
	boolean cond = length!=1;
	while(true){
		 if(cond){
			if(i<length){
				cond=false;
				continue;
			}
			return new String(arr);
		}else{
			int code = arr[i];
			char c=0;
			switch(i%5){
				case 0: c = 0x0004;break;
				case 1: c = 0x0005;break;
				case 2: c = 0x005A;break;
				case 3: c = 0x002B;break;
				default: c = 0x0069;
			}
			arr[i] = (char)(code^c);
			i++;
			if(length>0){
				cond=true;
			}else{
				arr=new char[]{};
				i=length;
			}
		}
	}
}
}
