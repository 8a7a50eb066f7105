/*
 * Models a section that belongs to an Order document, with a title, a kind and a list of
 * TaskRecord items, and persists it through JDBC. An entityId of -1 marks an unsaved section.
 * saveToDb uses that marker to choose insert or update, reads back the new id after an insert,
 * runs one further statement keyed by the id, then inserts each item with that id and a 1-based
 * position. deleteFromDb runs three statements keyed by the id and resets it to -1. loadRow fills
 * the dimensions, title and kind but not the id, and loadItems appends rows to the item list.
 */
package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Section extends BaseEntity
	implements Comparable, Persistable {
	Order document;
	int width, height;
	String title;
	String type;
	char kind;
	public Order getDocument() {
		return document;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public char getKind() {
		return this.kind;
	}
	
	public ArrayList getItems() {
		return this.items;
	}
	
	private ArrayList items = new ArrayList();
	
	public static final String EMPTY_TEXT = "";
	
	public Section() {
		super();
		// -1 is the unsaved marker that saveToDb tests to choose insert over update and that
		// deleteFromDb restores.
		this.entityId = -1;
	}
	
	public String getTitle() {
		return this.title;
	}

	public String getName() { return this.title; }
	/**
	 * Returns the id as decimal text, e.g. 42 gives "42"; saveToDb appends this to a statement's
	 * text.
	 */
	public String getCode() { return String.valueOf(this.entityId); }
	public int getTextId() { return this.entityId; }
	public void delete(Connection conn) throws SQLException {
		deleteFromDb(conn);
	}
	
	void loadRow(ResultSet rs)
	throws SQLException {
		// Column 1 is skipped, so entityId is not set here and must be assigned separately.
		this.width = rs.getInt(2);
		this.height = rs.getInt(3);
		this.title = DatabaseUtil.readTrimmed(rs, 4);
		this.kind = DatabaseUtil.readChar(rs, 5);
	}

	
	public void loadItems(Connection c)
	throws SQLException {
		PreparedStatement ps = 
			c.prepareStatement(decodeString(EMPTY_TEXT));
		ResultSet rs = null;
		try {
			ps.setInt(1, this.entityId);
			rs = ps.executeQuery();
			// Rows are appended to the current items and the list is not cleared first, so a
			// second call adds the same rows again.
			while (rs != null && rs.next()) {
				
				TaskRecord item = new TaskRecord(
					rs.getInt(1),
					DatabaseUtil.readTrimmed(rs, 2),
					DatabaseUtil.readTrimmed(rs, 3),
					DatabaseUtil.readTrimmed(rs, 4)
					);
				items.add(item);
				
			}
		} finally {
			if (rs != null)
				rs.close();
			ps.close();
		}
	}

	
	
	
	
	public TaskRecord getItem(int index) {
		return (TaskRecord)this.items.get(index);
	}
	
	public int countItems() {
		return this.items.size();
	}
	
	public void addItem(TaskRecord item) {
		this.items.add(item);
	}
	
	public void removeItem(Object task) {
		this.items.remove(task);
	}
	

	
		
	public void saveToDb(Connection c)
	throws SQLException {
		PreparedStatement ps;
		boolean isnew = this.entityId == -1;
		if (isnew) {
			ps = c.prepareStatement(decodeString(EMPTY_TEXT));
		} else {
			ps = c.prepareStatement(decodeString(EMPTY_TEXT));
		}
		try {
			// getDocument must be non-null here, or this throws NullPointerException before
			// anything is written.
			DatabaseUtil.bindInt(ps, 1, getDocument().getKey());
			DatabaseUtil.bindString(ps, 2, getDocument().getReference());
			DatabaseUtil.bindString(ps, 3, getTitle());
			DatabaseUtil.bindChar(ps, 4, kind);
			// Only the update form takes the id, as parameter 5; the insert form binds four
			// parameters.
			if (!isnew) {
				ps.setInt(5, this.entityId);
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		if (isnew) {
			Statement sql = c.createStatement();
			try {
				ResultSet rs = sql.executeQuery(decodeString(EMPTY_TEXT));
				// If no row comes back, entityId stays -1 and the items below are saved with -1.
				if (rs != null && rs.next()) {
					this.entityId = rs.getInt(1);
				}
			} finally {
				sql.close();
			}
		}
		// Any SQLException from this statement is swallowed, so a failure here does not stop the
		// items from being inserted.
		Statement sql = c.createStatement();
		try {
			sql.execute(decodeString(EMPTY_TEXT)+getCode());
		} catch (SQLException e) {
		} finally {
			sql.close();
		}
		
		for (int i = 0; i < countItems(); i++) {
			TaskRecord item = getItem(i);
			// Each item is stamped with this section's id before it is inserted, and items are
			// numbered 1 to n in list order.
			item.setCount(this.entityId);
			item.insert(c, i+1);
		}
		
	}
	
	public void deleteFromDb(Connection c)
	throws SQLException {
		PreparedStatement ps = c.prepareStatement(decodeString(EMPTY_TEXT));
		try {
			ps.setInt(1, this.entityId);
			ps.executeUpdate();
			ps.close();
			ps = c.prepareStatement(decodeString(EMPTY_TEXT));
			ps.setInt(1, this.entityId);
			ps.executeUpdate();
			ps.close();
			ps = c.prepareStatement(decodeString(EMPTY_TEXT));
			ps.setInt(1, this.entityId);
			ps.executeUpdate();
		} finally {
			// The id is reset even when a delete fails, so the object then counts as unsaved.
			this.entityId = -1;
			ps.close();
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public int compareTo(Object o) {
		// Ascending by id; unsaved sections all have -1 and so compare equal.
		return this.entityId - ((Section)o).entityId;
	}

	public void setDocument(Order document) {
		this.document = document;
	}
	
	
	// XOR-decodes an obfuscated string constant
	private static String decodeString(String s) {
		// The key cycles every five characters, as in the other model classes, but with its own
		// set of keys.
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 62;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars);
	}

}
