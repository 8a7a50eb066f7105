/*
 * Holds one page row of a book: its id, code, label, page range, notes, flag and comment. loadRow
 * fills the fields from an eight-column result row, and insertRow writes them back with a book
 * name and sequence number given by the caller. compareTo orders pages by id, which Book relies on
 * when it sorts after a load. The code checks compare the code field against strings produced by
 * decodeString.
 */
package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Page
implements Comparable {
	
	int id;
	String code, label;
	int startPage, endPage;
	String notes;
	boolean flagged;
	String comment;
	
	public static final int NO_ID = -1;
	
	public Page() {
	}
	
	/**
	 * Used by Book.createPage; sets the code from EMPTY_A, while the label and other fields keep
	 * their defaults.
	 */
	public Page(int id) {
		this.id = id;
		this.code = decodeString(EMPTY_A);
	}
	
	public int getId() {
		return id;
	}
	
	public String getCode() {
		return code;
	}
	
	public boolean hasNoCode() {
		return decodeString(EMPTY_B).equals(this.code);
	}
	
	public boolean isDefaultCode() {
		return decodeString(EMPTY_C).equals(code);
	}
	
	public boolean isUnsaved() {
		return decodeString(EMPTY_D).equals(code);
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public int getStartPage() {
		return startPage;
	}
	
	public int getEndPage() {
		return endPage;
	}
	
	public String getDisplayName() {
		// When the code matches the decoded EMPTY_B, the notes text is shown instead of the label.
		return (decodeString(EMPTY_B).equals(this.code)) ? this.notes : this.label;
	}
	
	public void setStartPage(int page) {
		this.startPage = page;
	}
	
	public void setEndPage(int page) {
		this.endPage = page;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setNotes(String text) {
		this.notes = text;
	}
   
	public String getNotes() {
		return this.notes;
	}
	
	public String getFlagText() {
		return flagged ? "" : "";
	}

	public String getComment() {
		return comment;
	}
	
	public void loadRow(ResultSet rs)
	throws SQLException {
		// Columns are read by position 1 to 8, so the query that produced rs must select them in
		// this order.
		this.id = rs.getInt(1);
		this.code = DatabaseUtil.readTrimmed(rs, 2);
		this.label = DatabaseUtil.readTrimmed(rs, 3);
		this.startPage = rs.getInt(4);
		this.endPage = rs.getInt(5);
		this.notes = DatabaseUtil.readTrimmed(rs, 6);
		// Only an exact 'Y' in column 7 sets the flag; any other character leaves it false.
		this.flagged = (DatabaseUtil.readChar(rs, 7) == 'Y');
		this.comment = rs.getString(8);
	}
	
	public void insertRow(Connection c, int seq, String bookName)
	throws SQLException {
		// Parameters 1 to 9 are the book name, sequence, code, label, start page, end page, notes,
		// flag text and comment; null label, notes or comment are bound as SQL NULL of type CHAR.
		PreparedStatement ps = c.prepareStatement(decodeString(EMPTY_B));
		try {
			ps.setString(1, bookName);
			ps.setInt(2, seq);
			ps.setString(3, getCode());
			String label = getLabel();
			if (label != null) {
				ps.setString(4, label);
			} else {
				ps.setNull(4, java.sql.Types.CHAR);
			}
			ps.setInt(5, getStartPage());
			ps.setInt(6, getEndPage());
			String notes = getNotes();
			if (notes != null) {
				ps.setString(7, notes);
			} else {
				ps.setNull(7, java.sql.Types.CHAR);
			}
			ps.setString(8, getFlagText());
			if (getComment() != null) {
				ps.setString(9, getComment());
			} else {
				ps.setNull(9, java.sql.Types.CHAR);
			}
			ps.execute();
		} finally {
			ps.close();
		}
	}
	
	
	public int compareTo(Object o) {
		// Subtracting the ids gives ascending order, e.g. ids 2 and 5 compare as -3.
		return this.id - ((Page)o).getId();
	}
	
	
	public static final String EMPTY_A = "";
	public static final String EMPTY_B = "";
	public static final String EMPTY_C = "";
	public static final String EMPTY_D = "";
	
	// XOR-decodes an obfuscated string constant
	private static String decodeString(String s) {
		// This uses the same five-position key cycle as the Book version but with different keys,
		// so strings cannot be shared between the two classes.
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 37;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars);
	}
}
