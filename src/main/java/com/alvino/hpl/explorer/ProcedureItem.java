/*
 * Wraps one SPL routine model as an explorer node that carries its name and body as properties.
 * Action code 134 runs the editor dialog and, on a true result, deletes the routine and saves
 * related models, then refreshes three parent categories. EDIT_CODE opens the routine editor, and
 * other codes go to the superclass. The document class is resolved once by reflection and cached
 * statically.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;

import java.sql.SQLException;

/** A representation of an SPL procedure or function.
 * 
 */
public class ProcedureItem extends EditableNode {


// --------------- IMAGES ---------------
static javax.swing.Icon icon  = ModuleIconLoader.loadIcon(makeString(""));

// --------------- CUSTOM ACTIONS ---------------
public final static int EDIT_CODE = 494501;

com.alvino.hpl.model.RoutineModel procedureModel;
com.alvino.hpl.model.Document serverModel;

/**
 * The same array is returned to every caller and shared by every instance.
 */
static StudioAction[] customActions = {
		new StudioAction(EDIT_CODE,  makeString(""), makeString(""), null, editIcon, (javax.swing.KeyStroke)null)
};

static Class documentClass;

/**
 * proc must be non-null, because its name is read for the superclass before the fields are
 * assigned.
 */
public ProcedureItem(DatabaseSessionContext owner, com.alvino.hpl.model.Document server, com.alvino.hpl.model.RoutineModel proc ) {
	super(owner, proc.getName());
	putProperty(makeString(""), proc.getName());
	putProperty(makeString(""), proc.getBody());
	this.procedureModel = proc;
	this.serverModel = server;
}

public String getTypeDescription()
{
	return makeString("");
}

public Class getDocumentClass(int typeCode)
{
	// The first call loads and stores the class, and later calls reuse it whatever typeCode is.
	return documentClass==null? (documentClass=loadClass(makeString(""))):documentClass;
}

public javax.swing.Icon getIcon(int which) {
	// The same icon is returned for every value of which.
	return icon;
}

public int performCustomAction(CustomActionEvent evt){
	if (evt.getActionCode()==134){
		try {
			// The delete and saveRelated steps run only when the dialog returns true, and both use
			// the parent's connection.
			if (showEditorDialog(procedureModel, this.parent.getOrLoadModel(), false)){
				procedureModel.delete(parent.getConnection());
				parent.getOrLoadModel().saveRelated(procedureModel,  parent.getConnection());
			};
		}catch(SQLException ex){
			ex.printStackTrace();
			com.alvino.ifxstudio.util.NarrowOptionPane.showErrorDialog(com.alvino.ifxstudio.api.workspace.StudioApplication.getCurrentFrame(), ex.getMessage());
		}
		// These refreshes run even after an SQLException or a declined dialog. The error is
		// printed and shown before they run.
		ExplorerRefresher.refresh(parent, 8);
		ExplorerRefresher.refresh(parent, 16);
		ExplorerRefresher.refresh(parent, 1);
		return 1;
	}else if (evt.getActionCode()==EDIT_CODE){
		com.alvino.hpl.editor.Dialogs.showEditor(com.alvino.ifxstudio.api.workspace.StudioApplication.getCurrentFrame(), parent, procedureModel);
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
		// Wraps the checked exception in an Error, so callers need no throws clause.
		throw new NoClassDefFoundError(x.getMessage());
	}
}


// XOR-decodes an encoded string constant
private static String makeString(String val){
	// Each character is XORed with a constant chosen by its index modulo 5. A one-character input
	// starts at the transform step and gives the same result.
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
				case 0: c = 0x0019;break;
				case 1: c = 0x0015;break;
				case 2: c = 0x0026;break;
				case 3: c = 0x002B;break;
				default: c = 0x0049;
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
