/*
 * Represents a named collection of Page objects and moves it to and from a database through a
 * Connection the caller supplies. loadPages fills the page list from a query keyed by the book
 * name and sorts it by page id. saveToDb first makes sure the book has a name, writes the book
 * row, then has each page insert itself with a 1-based sequence number. deleteFromDb runs two
 * statements keyed by the name. The list-editing methods all work on the same page list, so any
 * edits made between a load and a save are what saveToDb writes.
 */
package com.alvino.hpl.model;

import com.alvino.hpl.explorer.DatabaseSessionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Vector;

public class Book
	implements Comparable, Persistable {
	/**
	 * Set true only after loadPages has replaced the list; it is reset to false at the start of
	 * each load, so a failed query leaves it false.
	 */
	protected boolean loaded;
	/**
	 * Leaves pages null; getPageCount tolerates that, but getPage, addPage and the other list
	 * methods need one of the public constructors first.
	 */
	Book() {}

	public Book(String name) {
		this();
		this.name = name;
		this.pages = new Vector();
	}
	
	/**
	 * The number goes into pendingCount, which getPendingCount and getIndex both return; the name
	 * stays null until setName or saveToDb assigns it.
	 */
	public Book(int numbering) {
		this();
		this.pendingCount = numbering;
		this.pages = new Vector();
	}
	
	String name;

	public String getName() {
		return name;
	}
	
	public int getPageCount() {
		return (pages != null)?pages.size():0;
	}
	
	public final Page getPage(int index) {
		return (Page)pages.get(index);
	}

	public boolean isLoaded() {
		return this.loaded;
	}
	
	public void deleteFromDb(Connection c) throws SQLException {
		PreparedStatement pst;
		// With no name nothing is deleted, since both statements are keyed by it.
		if (this.name != null) {
			pst = c.prepareStatement(decodeString(""));
			try {
				pst.setString(1, this.name);
				pst.executeUpdate();
				pst.close();
				pst = c.prepareStatement(decodeString(""));
				pst.setString(1, this.name);
				pst.executeUpdate();
			} finally {
				pst.close();
			}
		}
	}
	
	public void loadPages(Connection c)
		throws SQLException {
		this.loaded = false;
		
		Vector pages = new Vector();
		PreparedStatement pst = c.prepareStatement(decodeString(""));
		ResultSet rs = null;
		try {
			pst.setString(1, this.name);
			rs = pst.executeQuery();
			while (rs != null && rs.next()) {
				Page page = new Page();
				page.loadRow(rs);
				pages.add(page);
			}
		} finally {
			if (rs != null)
				rs.close();
			pst.close();
		}
		
		// Sorting uses Page.compareTo, so pages end up in ascending id order.
		Collections.sort(pages);
		
		// The new list is assigned only after the query completes, so an exception keeps the
		// previous pages.
		this.pages = pages;
		this.loaded = true;
	}
	
	public void clearPages() {
		this.pages.clear();
	}
	
	public void addPage(Page page) {
		this.pages.add(page);
	}
	
	public Page createPage(String label) {
		// The id is one past the current size, e.g. a book with 3 pages gets a page with id 4.
		Page page = new Page(pages.size() + 1);
		page.code = decodeString("");
		page.label = label;
		this.pages.add(page);
		return page;
	}
	
	public void sortPages() {
		Collections.sort(this.pages);
	}
	
	public static final int UNSET_ID = -1;
	public static final int INITIAL_ID = 0;
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	private int pendingCount;
	
	public int getPendingCount() {
		return this.pendingCount;
	}
	public int getIndex() { return this.pendingCount; }
	public String getText() { return this.name; }
	
	Vector pages;
	
	
	public boolean hasName() {
		return (name != null && name.length() > 0 && !name.equals(decodeString("")));
	}
	
	public void saveToDb(Connection c) throws SQLException {
		if (!hasName()) {
			// A missing or blank name is replaced before the book row is written, so the page rows
			// get the same name.
			name = DatabaseSessionContext.lookupInfoF(c); // new name
		}
		PreparedStatement pst = c.prepareStatement(decodeString(""));
		try {
			pst.setString(1, getName());
			pst.execute();
		} finally {
			pst.close();
		}
		// Pages are inserted with sequence numbers 1 to n in list order, which need not match
		// their ids.
		for (int i = 0; i < getPageCount(); i++) {
			getPage(i).insertRow(c, i+1, getName());
		}
		pendingCount = 0;
	}

	public void removePage(int index) {
		this.pages.remove(index);
	}
	
	public int compareTo(Object o) {
		// Orders by name; a null name on this book throws NullPointerException.
		return this.name.compareTo(((Book)o).getName());
	}
	
	// XOR-decodes an obfuscated string constant
	private static String decodeString(String s) {
		// The key repeats every five characters, e.g. index 7 uses the same key as index 2.
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 4;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars);
	}

}
