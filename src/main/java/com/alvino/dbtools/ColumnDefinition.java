/*
 * Holds one editable column of a table definition and also serves as a Swing tree node, so it can
 * sit in a column tree. The setters for column type, default value, default-function flag and
 * storage options raise a definitionChanged flag. Renames are tracked separately through
 * originalName, so callers can tell a rename apart from a redefinition. The tree side keeps its
 * own child Vector and parent reference, and clamps index arguments into range before use.
 * setTable must be called before getOwner, and setParent before removeFromParent, because both
 * dereference those fields.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class ColumnDefinition implements TEColumn, Cloneable {
	private String name = "";
	/**
	 * Stays empty until the first setName call, then holds the name the column had before any
	 * rename.
	 */
	private String originalName = "";
	/**
	 * The constructor replaces this with the data type's declared name, and setType can later
	 * change it without touching dataType.
	 */
	private String typeName = decodeString("");
	private String sqlDescription;
	private String defaultValue = "";
	private DataType dataType = null;
	private int physicalPosition = -1;
	private boolean allowNull = true;
	private boolean unique = false;
	private boolean primaryKey = false;
	private boolean foreignKey = false;
	private boolean indexColumn = false;
	/**
	 * Set by setColumnType, setDefaultValue, setStorageOptions and setDefaultValueFunction;
	 * nothing in this class clears it.
	 */
	private boolean definitionChanged = false;
	private boolean defaultValueFunction = false;

	private StorageOptions storageOptions = null;

	private DatabaseObject table;
	private boolean ascending = true;
	private int status;

	private MutableTreeNode parentNode;

	private Vector children = new Vector();

	public ColumnDefinition(String columnName, DataType dataType, int position) {
		name = columnName;
		this.dataType = dataType;
		// dataType must be non-null, because its declared name is read here to seed typeName.
		typeName = this.dataType.getDeclaredName();
		physicalPosition = position;

		// These override the field initializers, so a new column starts with allowNull false, no
		// default value and no storage options.
		allowNull = false;
		storageOptions = null;
		defaultValue = null;
		defaultValueFunction = false;
	}

	/**
	 * Sets the table this column belongs to.
	 * 
	 * @param table
	 */
	public void setTable(DatabaseObject table) {
		this.table = table;
	}

	public int getPosition() {
		return physicalPosition;
	}

	/**
	 * Object.clone makes a shallow copy, and the child Vector is cloned as well. Inserting or
	 * removing children on the copy therefore leaves this node's list alone, though the child
	 * nodes themselves are shared. Returns null if clone throws.
	 */
	public TEColumn getClone() {
		ColumnDefinition copy = null;
		try {
			copy = (ColumnDefinition) clone();
			copy.children = (Vector) children.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}

	public DatabaseObject toDatabaseObject(DatabaseObject parent) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public String getSortOrder() {
		if (isAscending()) {
			return decodeString("");
		} else {
			return decodeString("");
		}
	}

	/**
	 * Any string other than the ascending marker, compared case-insensitively, makes the column
	 * descending. A null order throws NullPointerException.
	 */
	public void setSortOrder(String order) {
		if (order.equalsIgnoreCase(decodeString(""))) {
			setAscending(true);
		} else {
			setAscending(false);
		}
	}

	public boolean isIndexColumn() {
		return indexColumn;
	}

	public void setIndexColumn(boolean indexColumn) {
		this.indexColumn = indexColumn;
	}

	public int getPhysicalPosition() {
		return physicalPosition;
	}

	public void setPhysicalPosition(int position) {
		physicalPosition = position;
	}

	public DataType getColumnType() {
		return dataType;
	}

	public void setColumnType(DataType dataType) {
		this.dataType = dataType;
		definitionChanged = true;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	public boolean isReferenced() {
		return false;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(boolean foreignKey) {
		this.foreignKey = foreignKey;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		// Returns early only when both the old and new values are null, so clearing an
		// already-absent default does not mark the definition changed. Any other call sets the
		// flag, even one that passes an equal value.
		if (defaultValue == null && this.defaultValue == null)
			return;

		this.defaultValue = defaultValue;
		definitionChanged = true;
	}

	public void setStorageOptions(StorageOptions storageOptions) {
		this.storageOptions = storageOptions;
		definitionChanged = true;
	}

	public StorageOptions getStorageOptions() {
		return storageOptions;
	}

	public DatabaseObject getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return typeName;
	}

	public String getOwner() {
		// Delegates to the owning table, so setTable must have run first; setOwner ignores its
		// argument.
		return table.getOwner();
	}

	public String getSQLDescription(int columnID) {
		// Rebuilds and caches sqlDescription on every call: the declared type name, a space, then
		// the column name. It reads dataType rather than typeName, so setType does not affect the
		// result.
		sqlDescription = dataType.getDeclaredName() + " " + name;

		// The SQL Description also contains information about whether or not
		// null is allowed.
		if (!allowNull) {
			sqlDescription += decodeString("");
		}

		return sqlDescription;
	}

	public void setName(String name) {
		// Records only the name in force before the first rename. Renaming a to b sets
		// originalName to a, and a later rename to c keeps a.
		if (originalName.equals(""))
			originalName = this.name;
		this.name = name;
	}

	/**
	 * Determines whether a column name has changed (renamed)
	 */
	public boolean isNameChanged() {
		// Stays true once a rename has been recorded, even if the column is later renamed back to
		// its first name.
		if (!originalName.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Retrieves the name of the original column (before it was changed).
	 */
	public String getOriginalColumnName() {
		return originalName;
	}

	public void setType(String type) {
		typeName = type;
	}

	public void setOwner(String owner) {
		// Do nothing
	}

	public String toString() {
		return getName();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserObject(Object userObject) {
		// Goes through setName, so editing the name in the tree counts as a rename; userObject
		// must be non-null.
		setName(userObject.toString());
	}

	public void setParent(MutableTreeNode newParent) {
		parentNode = newParent;
	}

	/**
	 * Clamps index into 0..size, so an out-of-range insert lands at an end. With three children,
	 * index 7 appends at position 3 and index -2 inserts at 0.
	 */
	public void insert(MutableTreeNode child, int index) {
		int theIndex = index;
		if (index > children.size()) {
			theIndex = children.size();
		}
		if (index < 0) {
			theIndex = 0;
		}
		children.insertElementAt(child, theIndex);
	}

	/**
	 * Clamps index to 0..size-1, so an index past the end removes the last child.
	 */
	public void remove(int index) {
		int theIndex = index;
		if (index >= children.size()) {
			theIndex = children.size() - 1;
		}
		if (index < 0) {
			theIndex = 0;
		}
		children.removeElementAt(theIndex);
	}

	public void remove(MutableTreeNode node) {
		if (node == null)
			return;
		children.removeElement(node);
	}

	public void removeFromParent() {
		// Requires setParent to have been called. The parent's remove(MutableTreeNode) does the
		// detaching, and this method itself leaves parentNode unchanged.
		parentNode.remove(this);
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/*
	 * The following methods implement a javax.swing.tree.TreeNode interface
	 */
	/**
	 * Returns the parent <code>TreeNode</code> of the receiver.
	 * 
	 * @return the parent <code>TreeNode</code> of the receiver
	 */
	public TreeNode getParent() {
		return parentNode;
	}

	public Enumeration children() {
		return children.elements();
	}

	public boolean getAllowsChildren() {
		// Returns false however many children insert has added.
		return false;
	}

	public TreeNode getChildAt(int index) {
		int theIndex = index;
		if (index > children.size()) {
			theIndex = children.size();
		}
		if (index < 0) {
			theIndex = 0;
		}
		return (TreeNode) children.elementAt(theIndex);
	}

	public int getChildCount() {
		return children.size();
	}

	/**
	 * Returns the index of <code>node</code> in the <code>Vector</code>
	 * containing the children of this object. Returns -1 if
	 * <code>node</code> is not in the <code>Vector</code> of children.
	 * 
	 * @param node
	 *            the <code>TreeNode</code> whose index is being searched for
	 * @return the index of <code>node</code> in the <code>Vector</code>
	 *         containing the objects children, or -1 if <code>node</code> is
	 *         not in that <code>Vector</code>
	 */
	public int getIndex(TreeNode node) {
		// If the same node was inserted more than once, the position of its last occurrence is
		// returned.
		return children.lastIndexOf(node);
	}

	public boolean isDefinitionChanged() {
		return definitionChanged;
	}

	public boolean isDefaultValueFunction() {
		return defaultValueFunction;
	}

	public void setDefaultValueFunction(boolean b) {
		definitionChanged = true;
		defaultValueFunction = b;
	}

	/**
	 * XORs each character with one of five key characters chosen by its index modulo 5. XOR is its
	 * own inverse, so the same routine both encodes and decodes.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int cLen = chars.length;
		int i = 0;
		while (i < cLen) {
			chars[i] = ((char) (chars[i] ^ ((i % 5 == 0) ? 'M' : ((i % 5 == 1) ? 'n' : ((i % 5 == 2) ? 'l'
					: ((i % 5 == 3) ? 'F' : 'A'))))));
			i++;
		}
		return new String(chars);
	}
}
