/*
 * Presents a table or view record as an explorer node and builds ObjectEditor documents for it.
 * Open and edit actions pick createDocument for active records and createLoadedDocument otherwise,
 * then hand the editor to the database wizard. createLoadedDocument first calls loadMetadata,
 * which fills an inactive record's source link and reference from the repository, and then reads
 * those links back. It can finish with prepareDocument, which puts default routine and key
 * definitions into the editor where they are missing. isTypeOne decides the icon, the editor kind
 * and whether a table lookup or a routine folder becomes the target.
 */
package com.alvino.hpl.explorer;

import com.alvino.dbtools.FolderItem;
import com.alvino.dbtools.ObjectEditor;
import com.alvino.dbtools.SelectionItem;
import com.alvino.hpl.model.RoutineModel;
import com.alvino.hpl.util.NodeBuilder;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseSession;

import java.sql.SQLException;

public class TableItem extends EditableNode {

public static javax.swing.Icon tableIcon = ModuleIconLoader.loadIcon(makeString(""));
public static javax.swing.Icon viewIcon = ModuleIconLoader.loadIcon(makeString(""));
public static javax.swing.Icon openActionIcon = com.alvino.ifxstudio.util.IconLoader.getIcon(makeString(""));
public static javax.swing.Icon editActionIcon = com.alvino.ifxstudio.util.IconLoader.getIcon(makeString(""));

public final static int OPEN_CODE = 494500;
public final static int EDIT_CODE = 494501;

com.alvino.hpl.model.Document serverModel;
com.alvino.hpl.model.ItemRecord tableModel;

static Class documentClass ;

/**
 * Both actions are shared by every instance and returned as the same array.
 */
static StudioAction[] customActions = {new StudioAction(OPEN_CODE, makeString(""), makeString(""), null, openActionIcon, (javax.swing.KeyStroke)null),
	new StudioAction(EDIT_CODE,  makeString(""), makeString(""), null, editActionIcon, (javax.swing.KeyStroke)null)
	};

/**
 * Every property is read straight from table. The resolved value is put last, and if resolveValue
 * throws an SQLException that property is left out.
 */
TableItem(DatabaseSessionContext owner, com.alvino.hpl.model.Document server, com.alvino.hpl.model.ItemRecord table) {
	super(owner, table.getTitle());
	this.serverModel = server;
	this.tableModel = table;
	
	//create editor attributes, properties
	putProperty(makeString(""), true);
	putProperty(makeString(""), table);
	putProperty(makeString(""), table.getTypeLabel());
	putProperty(makeString(""), table.getKindLabel());
	putProperty(makeString(""), table.getCode());
	putProperty(makeString(""), table.getObjectName());
	putProperty(makeString(""), table.getDescription());			
	putProperty(makeString(""), table.getSummary());
	putProperty(makeString(""), table.getDescription());
	putProperty(makeString(""), table.getAlias());
	putProperty(makeString(""), table.getLabel());
	putProperty(makeString(""), table.getPattern());
	putProperty(makeString(""), table.getParentName());			
	com.alvino.hpl.model.DatedRecord group = table.getGroup();
	if (group!=null) putProperty(makeString(""), group.getNote());
	putProperty(makeString(""), table.getSourceLabel());
	try {
		putProperty(makeString(""), table.resolveValue(parent));
	}catch(SQLException ignore){}

}

public DatabaseSessionContext getContext(){ return parent;}


@Override
public StudioAction[] getCustomActions() {  return customActions ;}

/**
 * Has an empty body, so calls to it have no effect on this node.
 */
protected void setModified(boolean modified) {
}




public javax.swing.Icon getIcon(int which) {
	// which is ignored, and the choice rests only on isTypeOne.
	return tableModel.isTypeOne()?tableIcon : viewIcon;
}

public Class getDocumentClass(int typeCode)
{
	// typeCode is ignored, and the class loaded on the first call is reused afterwards.
	return documentClass==null? (documentClass=loadClass(makeString(""))):documentClass;
}



public int  performCustomAction(com.alvino.ifxstudio.api.explorer.CustomActionEvent evt){
	if (evt.getActionCode()==OPEN_CODE){
		try {
			// Open builds the editor locked and suppressed without loading defaults. The wizard
			// gets 1 for type-one records and 2 otherwise.
			ObjectEditor editor = tableModel.isActive()?createDocument(parent,tableModel, true, true,false): 
				 createLoadedDocument(parent,tableModel, true, true,false);
			// An SQLException in either branch is only printed, and control falls through to
			// super.performCustomAction instead of returning 1.
			com.alvino.hpl.wizard.DatabaseWizard.openForRows(tableModel.isTypeOne()?1:2, new ObjectEditor[]{editor}, true, false);
			return 1;
		}catch(SQLException ex){ ex.printStackTrace();}
	}else if (evt.getActionCode()==EDIT_CODE){
		try {
			// Edit builds the editor unsuppressed with load set, which lets createLoadedDocument
			// run prepareDocument. It clears the modified flag before the wizard opens it.
			ObjectEditor editor = tableModel.isActive()?createDocument(parent,tableModel, true, false, true) :
				 createLoadedDocument(parent,tableModel, true, false,true);
			editor.setModified(false);
			com.alvino.hpl.wizard.DatabaseWizard.openForRows(tableModel.isTypeOne()?1:2, new ObjectEditor[]{editor}, false, true);
			return 1;
		}catch(SQLException ex){ ex.printStackTrace();}
	}else if (evt.getActionCode()==134){
		try {
			// Unlike the other node types, this runs with no confirmation dialog. Only category 1
			// is refreshed, even after a failure.
			tableModel.delete(parent.getConnection());
		}catch(SQLException ex){
			ex.printStackTrace();
			com.alvino.ifxstudio.util.NarrowOptionPane.showErrorDialog(com.alvino.ifxstudio.api.workspace.StudioApplication.getCurrentFrame(), ex.getMessage());
		}
		ExplorerRefresher.refresh(parent, 1);
		return 1;
	}
	return super.performCustomAction(evt);
}

public static ObjectEditor  createDocument( DatabaseSessionContext owningDb, com.alvino.hpl.model.ItemRecord tableModel,
		boolean locked, boolean suppress, boolean load) throws SQLException {
	// Any exception from the metadata load is dropped, so the editor is still built from whatever
	// the record already holds.
	try {
		//first make sure we have the latest meta data
		loadMetadata(owningDb, tableModel);
	}catch(Exception ex){}
	// The editor kind is 2 for type-one records and 1 otherwise, the reverse of the numbers passed
	// to the wizard.
	ObjectEditor editor = new ObjectEditor(tableModel.isTypeOne()?2: 1);
	editor.setSuppressed(suppress);
	editor.setLocked(locked);
	DatabaseSession session = owningDb.getBaseSession();
	editor.setSession(session);
	String db = tableModel.getAlias();
	editor.setSourceName(db);
	// The session is switched to the record's alias before the model and targets are set, so the
	// lookups below run against that database.
	session.switchDatabase(db);
	editor.setModel(tableModel);// set table model.
	
	if (!tableModel.isTypeOne()){
		// load the routine and target its body. table.isTypeOne()==false
		RoutineModel view = owningDb.getOrLoadModel().loadOwnerByName(owningDb.getConnection(), tableModel.getObjectName());
		editor.putAlias(makeString(""), makeString(""));
		editor.putValue(makeString(""), view);
		FolderItem folder = new FolderItem(view.getBody());
		folder.setAccessor(session.createAccessor());
		folder.setDatabaseName(db);
		editor.setPrimaryTarget(new SelectionItem(folder));
	}else { // look up the table itself. table.isTypeOne()==true
		editor.putAlias(makeString(""), makeString(""));
		String tableName = tableModel.getObjectName();
		SelectionItem table ;
		// Only the text after the first dot is kept, so "owner.orders" becomes "orders" and
		// "a.b.c" becomes "b.c".
		if (tableName.indexOf('.')==-1){ //name has no dots set the flat name..
			table=new SelectionItem(owningDb.getBaseAccessor().findTable(tableName, null, db));
		} else{
			table=new SelectionItem(owningDb.getBaseAccessor().findTable(tableName.substring(tableName.indexOf('.')+1),
					null, db));
		}
		editor.setSecondaryTarget(table);			
		editor.putValueByAlias(makeString(""), table);

	}
	editor.setTableType(tableModel. getParentItem());   
	editor.setKeyDefinition(tableModel.getReference());
	return editor;
}

/**
 * Create the begin value for editor.
 * @param owningDb
 * @param tableModel
 * @param locked
 * @param suppress
 * @param load
 * @return
 * @throws SQLException
 */
public static ObjectEditor  createLoadedDocument(DatabaseSessionContext owningDb, 
	com.alvino.hpl.model.ItemRecord tableModel, boolean locked, boolean suppress, boolean load) 
		throws SQLException {
	//first make sure we have the latest meta data
	//@See loadMetadata(...)
	loadMetadata(owningDb, tableModel);
	// Unlike createDocument, this reads the source, resource and reference links after
	// loadMetadata has had a chance to fill them.
	ObjectEditor editor = new ObjectEditor(tableModel.isTypeOne()?2: 1);
	com.alvino.hpl.model.TableModel2 data = tableModel.getSource();
	com.alvino.hpl.model.RoutineModel view = tableModel.getResource();
	com.alvino.hpl.model.Book keys = tableModel.getReference();
	SelectionItem table = null; 
	editor.setSuppressed(suppress);
	editor.setLocked(locked);
	editor.setSession(owningDb.getBaseSession());
	editor.putAlias(makeString(""), makeString(""));
	editor.setPrimaryNode(data);  
	editor.putAlias(makeString(""), makeString(""));
	editor.setKeyDefinition(keys);
	editor.setConsole(  NodeBuilder.extractProperties(tableModel));
	editor.setModel(tableModel);// set table model.
	editor.setTableType(  tableModel. getParentItem());   
	if (tableModel.isTypeOne()){
		try {
			editor.putAlias(makeString(""), makeString(""));
			// With no source model, the name contains no dot, so the flat lookup is used. Lookup
			// failures are printed, and table stays null for prepareDocument.
			String db = data!=null? data.getTable():"";
			if (db.indexOf('.')==-1){ //name has no dots set the flat name..
				table=new SelectionItem(owningDb.getBaseAccessor().findTable(db, 
						null, tableModel.getAlias()));
				editor.setSecondaryTarget(table);
			} else{
				table=new SelectionItem(owningDb.getBaseAccessor().findTable(db.substring(db.indexOf('.')+1),
						null, tableModel.getAlias()));
				editor.setSecondaryTarget(table);					
			}
		}catch(Exception ex){ex.printStackTrace();}
		try {
			// When the data source has an attachment, it becomes the active data and the source
			// index is set to 2. Errors here are printed and ignored.
			if (tableModel.getDataSource().getAttachment()!=null){
				editor.setSourceIndex(2);
				editor.setActiveData(tableModel.getDataSource().getAttachment());
			}
		}catch(Exception ex){ ex.printStackTrace();}
	}else {
		editor.setSourceName(data!=null? data.getAlias():null);
		editor.putAlias(makeString(""), makeString(""));
		editor.putValue(makeString(""), view);
		// view may be null, and the folder is then built without a body.
		FolderItem folder = new FolderItem(view!=null? view.getBody():null);
		folder.setAccessor(owningDb.getBaseSession().createAccessor());
		folder.setDatabaseName(tableModel.getAlias());
		editor.setPrimaryTarget(new SelectionItem(folder));
	}
	try {
		// If data is null this throws, and the exception is printed and swallowed, so the editor
		// is still returned.
		editor.getExplorer().getBaseAccessor().switchDatabase(data.getAlias());
	}catch(Exception ex){ ex.printStackTrace();}
	
	// load is set only by the edit action, so only edited documents get defaults filled in.
	if (load) prepareDocument(owningDb, editor, view, table, keys, data);
	return editor;
}

/**
 * Load metadata from the server record.
 * @param db
 * @param tableRecord
 */
public static void loadMetadata(DatabaseSessionContext db, com.alvino.hpl.model.ItemRecord tableRecord){
	// Active records are left untouched. For inactive ones, the source link is set even when the
	// lookup returns null. The filter and source routine are loaded only when a source exists, and
	// the source routine also needs a description.
	try {
		com.alvino.hpl.model.ModelRepository repository = db.getOrLoadModel();
		if (tableRecord.isActive()==false){
			String formerName = tableRecord.getObjectName();
			java.sql.Connection con  = db.getConnection();
			com.alvino.hpl.model.TableModel2 source = null;
			if (formerName!=null){
				source = repository.loadProductByCode(con, formerName, tableRecord.isTypeOne());
				tableRecord.setSourceLink(source);
				if (source!=null ) {
					source.setFilter(repository.loadCategory(con, source.getPosition()));
					if (source.getDescription()!=null)
						source.setSource(repository.loadOwnerByName(con, source.getDescription()));
				}
			}

			// load the group if any
			String group = tableRecord.getDescription();
			// The record's description is used as the group name for the key definition.
			if (group!=null) tableRecord.setReference(repository.loadGroupByName(con, group));

		}
	}catch(SQLException ex){
		// A failure partway keeps whatever links were already set.
		ex.printStackTrace();
	}
}
/**
 * CHeck the data and initialize the document if needed.
 * @param owningDb
 * @param editor
 * @param view
 * @param table
 * @param keys
 * @throws SQLException
 */
private static void  prepareDocument(DatabaseSessionContext owningDb, ObjectEditor editor, com.alvino.hpl.model.RoutineModel view,
		SelectionItem table, com.alvino.hpl.model.Book keys, com.alvino.hpl.model.TableModel2 data) throws SQLException{
	// In add mode, a missing routine is replaced by a new named RoutineModel before the document
	// is reset.
	if(editor.isAddMode() &&  (view==null  )){ // see if default object definition dont exist
		view = new com.alvino.hpl.model.RoutineModel();
		view.setName(makeString(""));
		editor.putValue(makeString(""), view);
		resetDocument(editor);
	}
	// Keys are rebuilt when absent or when the repository no longer has a group of that name. The
	// new Book gets id -1 and a single page.
	if (keys==null || owningDb.getOrLoadModel().findGroup(keys.getName())==null){
		editor.putAlias(makeString(""), makeString(""));
		keys = new com.alvino.hpl.model.Book(-1);
		keys.setName(makeString(""));
		com.alvino.hpl.model.Page page = new com.alvino.hpl.model.Page();
		page.setCode(makeString(""));
		keys.addPage(page);
		editor.putValueByAlias(makeString(""), keys);
	}	
	if (data==null) {
		// Without source data the document is reset, which can happen a second time after the
		// add-mode reset above.
		resetDocument(editor);
	}

}
/** RESET THE DOCUMENT*/
private static void resetDocument(ObjectEditor editor ){
	editor.putAlias(makeString(""), makeString(""));
	// Clears the value bound to the alias just registered.
	editor.putValue(makeString(""), null);
}
public String getTypeDescription()
{
	return makeString("");
}

@Override
public boolean isActionSupported(int actionCode) {
	// Open and edit are always supported, and every other code, including 134, is left to the
	// superclass.
	return actionCode == EDIT_CODE || actionCode==OPEN_CODE? true: super.isActionSupported(actionCode) ;
}

public boolean isActionEnabled(int actionCode) {
	// Open and edit are always enabled, whatever the record's state.
	return actionCode == EDIT_CODE || actionCode==OPEN_CODE? true: super.isActionEnabled(actionCode) ;
}




static Class loadClass(String name ){
      try   {
		return Class.forName(name);
      }catch(ClassNotFoundException  x) {
		// Wraps the checked exception in an Error, so getDocumentClass needs no throws clause.
		throw new NoClassDefFoundError(x.getMessage());
	}
}


// XOR-decodes an encoded string constant
private static String makeString(String val){
	// Each character is XORed with one of five constants chosen by its index modulo 5, so index 5
	// reuses the constant of index 0. cond alternates between the bound check and the transform
	// step. A zero-length input returns before any XOR.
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
				case 0: c = 0x001A;break;
				case 1: c = 0x004C;break;
				case 2: c = 0x002E;break;
				case 3: c = 0x0076;break;
				default: c = 0x0026;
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
