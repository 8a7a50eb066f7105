/*
 * Keeps the editing state for one explorer item and writes it into the session's model repository.
 * That state covers a record, a key definition, a properties routine, a primary table node, column
 * descriptors and two selectable database objects. Most of it sits in two hash maps: an alias map
 * that points to keys, and a value map, so some getters resolve an alias before reading a value.
 * The mode picks the working target: LEVEL_ONE (add mode) uses the primary target and LEVEL_TWO
 * uses the secondary one. A typical sequence is construct, set target and session,
 * initializeIfNeeded, validate, then applyChanges, with save removing the record and cleaning up
 * related nodes nothing else references.
 */
package com.alvino.dbtools;

import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.explorer.ExplorerRefresher;
import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.OrderItem;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.Page;
import com.alvino.hpl.model.RoutineModel;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.model.TableModel2;
import com.alvino.hpl.util.ColumnTypeMapper;
import com.alvino.hpl.util.ConfigMap;
import com.alvino.hpl.util.NodeBuilder;
import com.alvino.hpl.util.UtilityLibrary;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.workspace.JobProcessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the state of the object editor and applies it
 * to the explorer model
 */
public class ObjectEditor {
	/**
	 * Values for sourceIndex as read by getActiveData: STATE_ACTIVE selects primaryData,
	 * STATE_LAST selects secondaryData, and any other index gives null.
	 */
	public static final int STATE_NONE   = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int FLAG_OFF     = 0;
	public static final int FLAG_ON      = 1;
	public static final int STATE_LAST   = 2;
	/**
	 * LEVEL_ONE is what isAddMode reports as add mode; any other mode value takes the
	 * secondary-target branches.
	 */
	public static final int LEVEL_ONE = 1;
	public static final int LEVEL_TWO = 2;
	private SelectionItem primaryTarget;
	private SelectionItem secondaryTarget;
	private SettingsMap cache;
	private ColumnMappingTableModel columnMapping;
	private int mode = LEVEL_ONE;
	/**
	 * Starts with ItemRecord.NEW_ID, the same id saveInternal restores after deleting, so a fresh
	 * editor and a just-saved one look alike to applyChanges.
	 */
	private ItemRecord model = new ItemRecord(ItemRecord.NEW_ID);
	private ColumnDescriptor[] columns;
	/**
	 * Defaults to 0, which matches neither STATE_ACTIVE nor STATE_LAST, so getActiveData returns
	 * null until an index is set.
	 */
	private int sourceIndex = 0;
	private boolean locked;
	private boolean suppressed;
	private DatabaseSessionContext explorer;
	/**
	 * Only primaryData gets an initializer; secondaryData starts as null.
	 */
	private Section secondaryData,primaryData = new Section();
	public static final String EMPTY_TEXT_1 = "";
	public static final String EMPTY_TEXT_2 = "";
	public static final String EMPTY_TEXT_3 = "";
	public static final String EMPTY_TEXT_4 = "";
	public static final String EMPTY_TEXT_5 = "";
	public static final String EMPTY_TEXT_6 = "";
	public static final String EMPTY_TEXT_7 = "";
	public static final String EMPTY_TEXT_8 = "";
	public static final String EMPTY_TEXT_9 = "";
	public static final String EMPTY_TEXT_10 = "";
	public static final String EMPTY_TEXT_11 = "";

	/**
	 * Maps an alias to the key under which the real value is stored in values, so getValueByAlias
	 * does two lookups.
	 */
	private Map keyAliases = new HashMap();
	private Map values = new HashMap();
	private Document tableType;
	private ConfigMap console = new ConfigMap();
	private boolean modified;
	private JobProcessor jobProcessor;
	private String text;
	private ActionListener listener;

	/**
	 * Sets the aliases and keys to map to
	 * into the stored values map
	 * @param editor Instance of the object being updated
	 * @param mode editor mode
	 */
	private static void initializeEditor(ObjectEditor editor,int mode) {
		// Registers aliases, sets the record type, stores a fresh routine and a default key
		// definition, and empties the columns. It then sets the console code for the mode.
		editor.putAlias(decodeString(""),decodeString(""));
		// Add mode (LEVEL_ONE) gives record type 2; every other mode gives type 1.
		editor.getModel().setType((mode == LEVEL_ONE) ? 2 : 1);
		RoutineModel src = new RoutineModel();
		src.setName(decodeString(""));
		editor.putValue(decodeString(""),src);
		// The default key definition has id -1 and one page from the start.
		Book def = new Book(-1);
		def.setName(decodeString(""));
		def.addPage(new Page(-1));
		editor.putAlias(decodeString(""),decodeString(""));
		// Stored through the alias registered just above, so that putAlias must come first;
		// without it the book would land under a null key.
		editor.putValueByAlias(decodeString(""),def);
		editor.putAlias(decodeString(""),decodeString(""));
		// An empty array rather than null, so buildColumnModels still runs and builds a table with
		// no columns until real descriptors are set.
		editor.columns = new ColumnDescriptor[0];
		applyMode(mode, editor);
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	private static void applyMode(int mode, ObjectEditor editor) {
		if (mode == LEVEL_ONE) {
			// The console code comes from a name mapped by ItemRecord.codeFromName;
			// setReadOnlyMode calls this again when switching to read-only.
			editor.getConsole().setIntOne(ItemRecord.codeFromName(decodeString("")));
		}
		else {
			editor.getConsole().setIntOne(ItemRecord.codeFromName(decodeString("")));
		}
	}

	public void putAlias(Object alias,Object value) {
		keyAliases.put(alias,value);
	}

	public Object getAlias(Object alias) {
		return keyAliases.get(alias);
	}

	public Object getValue(Object name) {
		return values.get(name);
	}

	public void putValue(Object key,Object value) {
		values.put(key,value);
	}

	public Object getValueByAlias(Object value) {
		// Returns null when the alias is not registered, unless a value happens to be stored under
		// the null key.
		return values.get(keyAliases.get(value));
	}

	public void putValueByAlias(Object key,Object value) {
		// If the alias is unregistered, keyAliases.get yields null and the value is stored under
		// the null key, which HashMap accepts.
		values.put(keyAliases.get(key),value);
	}

	public ObjectEditor(int mode) {
		// The mode field is assigned before initializeEditor runs, so methods reached from there
		// see the final mode through getMode.
		model.setTitle(decodeString(""));
		this.mode = mode;
		primaryData.setTitle(decodeString(""));
		initializeEditor(this,mode);
	}

	public int getMode() {
		return mode;
	}

	public boolean isAddMode() {
		return mode == LEVEL_ONE;
	}

	/**
	 * Stores name in shared data object
	 * @param name source name for storage
	 */
	public void setSourceName(String name) {
		putValue(decodeString(""),name);
	}

	/**
	 * Retrieves the stored item lookup name
	 * @return text value
	 */
	public String getSourceName() {
		return (String)getValue(decodeString(""));
	}

	/**
	 * Source selection target shared data holder
	 * @param item Item selected
	 */
	public void setPrimaryTarget(SelectionItem item) {
		this.primaryTarget = item;
	}

	/**
	 * Target selection shared data holder
	 * @param item target selected
	 */
	public void setSecondaryTarget(SelectionItem item) {
		this.secondaryTarget = item;
	}

	/**
	 * Sets a reference to the column mapping table model
	 * @param value Data model
	 */
	public void setColumnMapping(ColumnMappingTableModel value) {
		this.columnMapping = value;
	}

	/**
	 * Retrieves the primary selection target
	 * @return SelectionItem target
	 */
	public SelectionItem resolvePrimaryTarget() {
		// An explicit target always wins. With none set, LEVEL_TWO wraps the key definition in a
		// new SelectionItem on each call, and LEVEL_ONE returns null.
		if (this.primaryTarget != null) {
			return this.primaryTarget;
		}
		if (getMode() == LEVEL_TWO) {
			return new SelectionItem(getKeyDefinition());
		}
		return null;
	}

	/**
	 * Retrieves the secondary selection target
	 * @return SelectionItem target
	 */
	public SelectionItem resolveSecondaryTarget() {
		// Mirrors resolvePrimaryTarget with the modes swapped: with no explicit target, LEVEL_ONE
		// wraps the key definition and LEVEL_TWO returns null.
		if (this.secondaryTarget != null) {
			return this.secondaryTarget;
		}
		if (getMode() == LEVEL_ONE) {
			return new SelectionItem(getKeyDefinition());
		}
		return null;
	}

	/**
	 * Retrieves the column definition data model
	 * @return ColumnMappingTableModel instance
	 */
	public ColumnMappingTableModel getColumnMapping() {
		return this.columnMapping;
	}

	/**
	 * Shared properties storage
	 * @return SettingsMap instance
	 */
	public SettingsMap getCache() {
		// Created lazily on first access and then reused for the editor's lifetime.
		if (this.cache == null) {
			this.cache = new SettingsMap();
		}
		return this.cache;
	}

	/**
	 * Removes current model from Explorer Model
	 * @throws SQLException
	 */
	public void save() throws SQLException {
		saveInternal(false);
	}

	/**
	 * Removes current model from Explorer Model
	 * @param doRefresh Performs GUI refresh if set
	 * @throws SQLException
	 */
	public void saveInternal(boolean doRefresh) throws SQLException {
		// The order matters. The record is first dropped from the repository and deleted through
		// the connection, then its id is reset to NEW_ID so a later applyChanges builds it again
		// as new.
		Connection conn = getExplorer().getConnection();
		ModelRepository repo = getExplorer().getOrLoadModel();
		repo.removeItem(this.model);
		this.model.delete(conn);
		this.model.setRecordId(ItemRecord.NEW_ID);
		// Cascading cleanup runs only for an inactive record. Each node goes only when the
		// repository reports no related items, in the order table node, its filter order, that
		// order's attachment, then the node's source routine.
		if (!this.model.isActive()) {
			TableModel2 node = getPrimaryNode();
			if (node != null) {
				Collection items = repo.getRelatedItems(node);
				if (items.size() == 0) {
					node.delete(conn);
					repo.removeProduct(node);
					Order obj = node.getFilter();
					if (obj != null) {
						Collection objItems = repo.getRelatedItems(obj);
						if (objItems.size() == 0) {
							obj.delete(conn);
							repo.removeCategory(obj);
							Section attachment = obj.getAttachment();
							if (attachment != null) {
								Collection attachmentItems = repo.getRelatedItems(attachment);
								if (attachmentItems.size() == 0) {
									attachment.delete(conn);
									repo.removeType(attachment);
								}
							}

						}
					}
					// The source routine is checked even when the filter chain stopped early, but
					// only inside the branch where the table node itself was deleted.
					RoutineModel src = node.getSource();
					if (src != null) {
						Collection sourceItems = repo.getRelatedItems(src);
						if (sourceItems.size() == 0) {
							src.delete(conn);
							repo.removeOwner(src);
						}
					}
				}
			}
		}
		// save passes false, so a plain save never refreshes the explorer, while applyChanges
		// passes true.
		if (doRefresh) {
			ExplorerRefresher.refresh(getExplorer(),-1);
		}
	}

	/**
	 * Applies current settings to corresponding Database model
	 * and stores changes to Explorer Model
	 * @throws Exception
	 */
	public void applyChanges() throws Exception {
		applyChangesInternal(true);
	}

	/**
	 * Applies current settings to corresponding Database model
	 * and stores changes to Explorer Model
	 * @param doRefresh Performs GUI refresh if set
	 * @throws Exception
	 */
	public void applyChangesInternal(boolean doRefresh) throws Exception {
		Connection conn = getExplorer().getConnection();
		Book def = getKeyDefinition();
		// The selected primary object is resolved before branching, because both add-mode branches
		// below use it.
		DatabaseObject selected = resolvePrimaryTarget().getDatabaseObject();
		// An active record saves the key definition and then rebuilds the record with
		// createTableNode, carrying the current record id along. The listener is then notified and
		// the method returns, so the inactive path below never runs for it.
		if (this.model.isActive()) {
			if (def != null) {
				def.saveToDb(conn);
			}
			if (this.mode == LEVEL_ONE) {
				if (getKindIndex() == 1) {
					RoutineModel q = ((RoutineModel)getValue(decodeString("")));
					if (q != null) {
						q.save(conn);
					}
					// Example: with no stored routine, the routine name passed is empty and the
					// source name is used in place of the routine's table.
					this.model = NodeBuilder.createTableNode(getExplorer(),getTableType(),getTableName(),getKeyDefinition(),
							q != null ? q.getName() : "",(q != null) ? q.getTable() : getSourceName(),getConsole(),this.model.getRecordId(),
							false,null);
				}
				else {
					RoutineModel q = ((RoutineModel)getValue(decodeString("")));
					if (q != null) {
						// The routine is rebuilt from its name and the selected object; that call
						// may return null, which is checked before saving and turns the passed
						// name into an empty string.
						q = NodeBuilder.createObjectModel(q.getName(),selected);
						if (q != null) {
							q.save(conn);
						}
					}
					this.model = NodeBuilder.createTableNode(getExplorer(),getTableType(),getTableName(),getKeyDefinition(),q != null ? q.getName() : "",getSourceName(),
							getConsole(),this.model.getRecordId(),false,selected.getName());
				}
			}
			else {
				String name = resolveSecondaryTarget().getDatabaseObject().getName();
				// In LEVEL_TWO the secondary target's name is passed twice, together with its
				// database and the true flag.
				this.model = NodeBuilder.createTableNode(getExplorer(),getTableType(),getTableName(),getKeyDefinition(),name,resolveSecondaryTarget().getDatabaseObject().getDatabase(),getConsole(),this.model.getRecordId(),true,name);
			}
			if (doRefresh) {
				ExplorerRefresher.refresh(getExplorer(),-1);
			}
			fireActionPerformed();
			return;
		}

		// An inactive record is rebuilt with createObjectNode in add mode or createDatabaseNode
		// otherwise; in this path the key definition is not saved first.
		if (this.mode == LEVEL_ONE) {
			if (getKindIndex() == 1) {
				this.model = NodeBuilder.createObjectNode(getExplorer(),
						getTableName(),
						getKeyDefinition(),
						getPropertiesNode(),
						getPrimaryNode(),
						getTableType(),
						getConsole(),
						this.model.getRecordId(),
						null
				);
			}
			else {
				// Registers a resource on the record for the selected database, named from the
				// object's owner and name joined by decoded pieces.
				this.model.ensureResource(selected.getDatabase(),decodeString("") + selected.getOwner() + decodeString("") + selected.getName());
				RoutineModel rm = getPropertiesNode();
				if (rm != null) {
					// This is the same stored instance that getPropertiesNode returns in the next
					// statement, so the table set here is what createObjectNode receives.
					rm.setTable(selected.getDatabase());
				}
				this.model = NodeBuilder.createObjectNode(getExplorer(),
						getTableName(),
						getKeyDefinition(),
						getPropertiesNode(),
						getPrimaryNode(),
						getTableType(),
						getConsole(),
						this.model.getRecordId(),
						selected.getName()
				);
			}
		}
		else {
			DatabaseObject target = resolveSecondaryTarget().getDatabaseObject();
			// getActiveData supplies the section chosen by sourceIndex, which is null when the
			// index is still 0.
			this.model = NodeBuilder.createDatabaseNode(getExplorer(),
					getTableName(),
					getKeyDefinition(),
					resolveSecondaryTarget().getDatabaseObject(),
					getPrimaryNode(),
					getActiveData(),
					getTableType(),
					getConsole(),
					this.model.getRecordId(),
					target.getName()
			);
		}
		if (doRefresh) {
			ExplorerRefresher.refresh(getExplorer(),-1);
		}
		fireActionPerformed();
	}

	/**
	 * Sets into the selection/target shared data object the
	 * single DatabaseObject selected depending on the editor mode
	 * @param db DatabaseObject to assign
	 */
	public void setTarget(DatabaseObject db) {
		// Marks the editor modified on every call, even when the same object is assigned again.
		if (this.mode == LEVEL_ONE) {
			setPrimaryTarget(new SelectionItem(db));
		}
		else {
			setSecondaryTarget(new SelectionItem(db));
		}
		setModified(true);
	}

	private void fireActionPerformed() {
		// The event source is the identifier of the current model and its id is 0. Any exception
		// thrown by the listener is printed and swallowed, so applyChanges still completes
		// normally.
		if (this.listener != null) {
			try {
				ActionEvent e = new ActionEvent(UtilityLibrary.getIdentifier(getModel()),0,"");
				this.listener.actionPerformed(e);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Data node on Explorer Model
	 * @return ItemRecord instance
	 */
	public ItemRecord getModel() {
		return this.model;
	}

	public int getKindIndex() {
		// Returns 0 only when the alias entry equals the decoded constant; a missing alias gives
		// null, which equals rejects, so the result is 1.
		return decodeString("").equals(getAlias(decodeString(""))) ?
				0 : 1;
	}

	public void setSession(DatabaseSession session) {
		try {
			// If the context cannot be obtained, the failure is printed and the previous context,
			// possibly null, is kept.
			this.explorer = DatabaseSessionContext.getOrCreateContext(session);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retrieves the session context of the current editor
	 * @return DatabaseSessionContext instance
	 */
	public DatabaseSessionContext getExplorer() {
		return this.explorer;
	}

	public void setColumns(ColumnDescriptor[] newColumns) {
		this.columns = newColumns;
	}

	public ColumnDescriptor[] getColumns() {
		return this.columns;
	}

	public ModelRepository getExplorerModel() {
		// Returns null rather than throwing when no session context has been set.
		return this.explorer == null ? null : this.explorer.getModel();
	}

	/**
	 * Initializes working data models
	 */
	public void buildColumnModels() {
		// Builds a table node with id -1 and an Order filter holding one ColumnModel and one
		// OrderItem per descriptor. Both use the array index, so columns [a, b] get positions 0
		// and 1 and keys 0 and 1.
		if (this.columns == null) {
			return;
		}
		TableModel2 mdl = new TableModel2(-1);
		Order obj = new Order(-1);
		mdl.setName(decodeString(""));
		obj.setCode(decodeString(""));
		// The filter's names are cleared before items are added, so only the columns added below
		// are listed.
		obj.clearNames();
		mdl.setFilter(obj);
		for (int i = 0;i < this.columns.length;i++) {
			ColumnDescriptor col = this.columns[i];
			ColumnModel item = new ColumnModel();
			item.setPosition(i);
			item.setDataType(col.getName());
			item.setName(col.getName());
			OrderItem cel = new OrderItem();
			cel.setName(col.getName());
			cel.setKey(i);
			obj.getItems().add(cel);
			mdl.addColumn(item);
		}
		// The node is stored before its final rename below; the map holds the same reference, so
		// the later name is what readers see.
		putValue(decodeString(""),mdl);
		TableModel2 map = new TableModel2();
		map.setName(decodeString(""));
		putValue(decodeString(""),map);
		mdl.setName(decodeString(""));
	}

	public void setTargetName(Object targetName) {
		// Requires a primary node that already has a filter, and the argument must be a String
		// because of the cast.
		getPrimaryNode().getFilter().setName((String)targetName);
	}

	public TableModel2 getPrimaryNode() {
		return (TableModel2)getValueByAlias(decodeString(""));
	}

	/**
	 * Finds and returns the source data type of the
	 * target column
	 * @param colname column name that defines the lookup
	 * @return lower-case type name if found
	 */
	public String getColumnType(String colname) {
		// A linear, case-sensitive scan that returns the type name of the first exact match in
		// lower case, or null when no column matches.
		for (int i = 0; i < this.columns.length; i++) {
			if (this.columns[i].getName().equals(colname)) {
				return this.columns[i].getTypeName().toLowerCase();
			}
		}
		return null;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * @return boolean supress flag
	 */
	public boolean isSuppressed() {
		return this.suppressed;
	}

	/**
	 * @param value boolean supress flag
	 */
	public void setSuppressed(boolean value) {
		this.suppressed = value;
	}

	/**
	 * Clears a stored value and resets an alias
	 */
	public void reset() {
		// Clears the stored value and restores the alias, so later alias lookups resolve to its
		// reset key.
		putValue(decodeString(""),null);
		putAlias(decodeString(""),decodeString(""));
	}

	public void setModel(ItemRecord item) {
		this.model = item;
	}

	public int getSourceIndex() {
		return this.sourceIndex;
	}

	public void setSourceIndex(int index) {
		this.sourceIndex = index;
	}

	public Section getActiveData() {
		if (getSourceIndex() == STATE_LAST) {
			return this.secondaryData;
		}
		if (getSourceIndex() == STATE_ACTIVE) {
			return this.primaryData;
		}
		return null;
	}

	public void setActiveData(Section item) {
		// Marks the editor modified on every call. When the index is neither STATE_ACTIVE nor
		// STATE_LAST, neither section is replaced.
		this.modified = true;
		if (getSourceIndex() == STATE_LAST) {
			this.secondaryData = item;
		}
		else if (getSourceIndex() == STATE_ACTIVE) {
			this.primaryData = item;
		}
	}

	/**
	 * Retrieves the owner name from the stored routine model
	 * @return String object instance
	 */
	public String getOwnerName() {
		// The owner name is kept in the stored routine's body; with no routine stored the result
		// is null.
		RoutineModel executable = (RoutineModel)getValue(decodeString(""));
		if (executable != null) {
			return executable.getBody();
		}
		return null;
	}

	public void setOwnerName(String owner) {
		RoutineModel executable = (RoutineModel)getValue(decodeString(""));
		// Only flags a change when an owner already existed and differs. Example: null to "x" does
		// not mark the editor modified, while "x" to "y" does.
		if ((getOwnerName() != null) && (!getOwnerName().equals(owner))) {
			this.modified = true;
		}
		if (executable != null) {
			executable.setBody(owner);
		}
	}

	public void setTableName(String name) {
		// A null name never flags a change but is still written to the record's title.
		if ((name != null) && (!name.equals(getTableName()))) {
			this.modified = true;
		}
		this.model.setTitle(name);
	}

	public String getTableName() {
		return this.model.getTitle();
	}

	public void setPrimaryNode(TableModel2 newModel) {
		// Compares by reference, so an equal but distinct node still marks the editor modified.
		if (getPrimaryNode() != newModel) {
			this.modified = true;
		}
		putValueByAlias(decodeString(""),newModel);
	}

	public Document getTableType() {
		return this.tableType;
	}

	public void setTableType(Document type) {
		try {
			// Compares type ids, and a change is only flagged when both the old and new types are
			// non-null. A failure is printed, and the assignment below still happens.
			if ((this.tableType != null) && (type != null) && (this.tableType.getId() != type.getId())) {
				this.modified = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		this.tableType = type;
		// Keeps the record's parent item in step with the table type.
		if (this.model != null) {
			this.model.setParentItem(type);
		}
	}

	public int getTableTypeId() {
		// Returns -1 when no table type is set.
		if (this.tableType != null) {
			return this.tableType.getId();
		}
		return -1;
	}

	public void setPropertiesNode(RoutineModel properties) {
		if (getPropertiesNode() != properties) {
			this.modified = true;
		}
		putValue(decodeString(""),properties);
	}

	public RoutineModel getPropertiesNode() {
		return (RoutineModel)getValue(decodeString(""));
	}

	public void setKeyDefinition(Book def) {
		if (getKeyDefinition() != def) {
			this.modified = true;
		}
		putValueByAlias(decodeString(""),def);
	}

	public Book getKeyDefinition() {
		return (Book)getValueByAlias(decodeString(""));
	}

	public ConfigMap getConsole() {
		return this.console;
	}

	public void setConsole(ConfigMap console) {
		this.console = console;
	}

	public void setReadOnlyMode(boolean yes) {
		// Read-only makes the record inactive, which later sends applyChanges down the
		// createObjectNode or createDatabaseNode path and lets save cascade its cleanup. Read-only
		// restores the mode's console code; editable sets it to 2.
		boolean active = !yes;
		if (getModel().isActive() != active) {
			this.modified = true;
		}
		getModel().setActive(active);
		if (yes) {
			applyMode(this.mode, this);
		}
		else {
			getConsole().setIntOne(2);
		}
	}

	public boolean isModified() {
		return this.modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void validate() throws Exception {
		validateKeyDefinition();
	}

	/**
	 * Sets Job Processor to use
	 * @param proc JobProcessor to use
	 */
	public void setJobProcessor(JobProcessor proc) {
		this.jobProcessor = proc;
	}

	/**
	 * Retrieves the Job Processor instance
	 * @return Current JobProcessor instance
	 */
	public JobProcessor getJobProcessor() {
		return this.jobProcessor;
	}

	/**
	 * Initialize the editor only when target object has been assigned
	 */
	public void initializeIfNeeded() {
		// The && pairs bind before ||, so the method returns early when the target for the current
		// mode is missing. Otherwise columns load first, then the session is ensured.
		if ((isAddMode()) &&
		    (resolvePrimaryTarget() == null) ||
		    ((!isAddMode()) && (resolveSecondaryTarget() == null))) {
			return;
		}
		loadColumns();
		ensureSession();
	}

	/**
	 * Validates the user-defined Key definition for the target object
	 * according to the specified rules
	 * @throws Exception If any of the rules are broken, regarded as issue
	 */
	public void validateKeyDefinition() throws Exception {
		// Rules in order: a definition must exist. If its pending count is -1, its name must be
		// neither empty nor the decoded default. It needs at least one page. Each page needs a
		// non-empty display name not used by an earlier page, and pages with the checked code need
		// start and end pages above 0. Example: two pages both named "A" throw on the second.
		Book def = getKeyDefinition();
		Set keyNames = new HashSet();
		if (def == null) {
			throw new Exception(decodeString(""));
		}
		if ((def.getPendingCount() == -1) &&
		    ((def.getName().equals(decodeString(""))) || (def.getName().equals("")))) {
			throw new Exception(decodeString(""));
		}
		if (def.getPageCount() == 0) {
			throw new Exception(decodeString(""));
		}
		for (int i = 0; i < def.getPageCount(); i++) {
			Page page = def.getPage(i);
			if ((page.getDisplayName() == null) || ("".equals(page.getDisplayName()))) {
				throw new Exception(decodeString(""));
			}
			// Uniqueness is tracked in a HashSet, so the check is exact and case-sensitive.
			if (keyNames.contains(page.getDisplayName())) {
				throw new Exception(decodeString(""));
			}
			keyNames.add(page.getDisplayName());
			if (page.getCode().equals(decodeString(""))) {
				if (page.getEndPage() <= 0) {
					throw new Exception(decodeString(""));
				}
				if (page.getStartPage() <= 0) {
					throw new Exception(decodeString(""));
				}
			}
		}
	}

	/**
	 * Initializes column data in the editor
	 */
	private void loadColumns() {
		try {
			// Work happens only while nothing is stored under this key. Add mode reads metadata
			// from the primary target when the kind index is 0, and the other mode reads it from
			// the secondary target. Each column becomes a descriptor of name, type definition,
			// generic type code and length. Any exception is printed and swallowed, which can
			// leave partial state behind.
			Object columns = getValue(decodeString(""));
			if ((getMode() == LEVEL_ONE) && (columns == null)) {
				if (getKindIndex() == 0) {
					DatabaseObject source = resolvePrimaryTarget().getDatabaseObject();
					TEColumn[] tColumns = source.getAccessor().getTableMetaData(source).getColumnList();
					ColumnDescriptor[] c = new ColumnDescriptor[tColumns.length];
					for(int ii = 0; ii < c.length; ii++) {
						DataType tt = tColumns[ii].getColumnType();
						c[ii] = new ColumnDescriptor(tColumns[ii].getName(),
								tt.getTypeDefinition(),
								tt.getGenericTypeCode(),
								tt.getLength()
									);
					}
					setColumns(c);
				}
			} else if (columns == null) {
				DatabaseObject source = resolveSecondaryTarget().getDatabaseObject();
				if (source != null) {
					TEColumn[] tColumns = source.getAccessor().getTableMetaData(source).getColumnList();
					ColumnDescriptor[] c = new ColumnDescriptor[tColumns.length];
					for(int ii = 0; ii < c.length; ii++) {
						DataType tt = tColumns[ii].getColumnType();
						c[ii] = new ColumnDescriptor(tColumns[ii].getName(),
								tt.getTypeDefinition(),
								tt.getGenericTypeCode(),
								tt.getLength()
									);
					}
					setColumns(c);
				}
			}
			// Uses the snapshot taken at the start, so the column models are built and grouped
			// only on the first load; later calls keep the existing models.
			if (columns == null) {
				buildColumnModels();
				ColumnTypeMapper.assignColumnGroups((TableModel2) getValue(decodeString("")), getColumns());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Ensures a session is available when the editor is initialized
	 */
	private void ensureSession() {
		// With no context yet, the session comes from the database object stored on the current
		// mode's target. In LEVEL_TWO the primary node's filter then gets an empty attachment
		// section if it has none, which saveInternal later inspects.
		DatabaseSessionContext explorer = getExplorer();
		if (explorer == null) {
			DatabaseObject source = null;
			if (getMode() == LEVEL_ONE) {
				source = (DatabaseObject)resolvePrimaryTarget().getProperty(SelectionItem.objectKey);
			}
			else {
				source = (DatabaseObject)resolveSecondaryTarget().getProperty(SelectionItem.objectKey);
			}
			setSession(source.getAccessor().getSession());
			explorer = getExplorer();
		}
		if (explorer == null) {
			return;
		}
		if (getMode() == LEVEL_TWO) {
			Order obj = getPrimaryNode().getFilter();
			if (obj.getAttachment() == null) {
				obj.setAttachment(new Section());
			}
		}
	}

	/**
	 * XOR-decodes the string with a repeating five-value key.
	 */
	private static String decodeString(String str) {
		// Works on a copy of the characters and keeps the length. Because XOR undoes itself,
		// running the result through again gives back the input.
		char[] chars = str.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 27;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars);
	}
}
