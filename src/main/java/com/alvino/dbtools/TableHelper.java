/*
 * Static helpers that turn packed integer codes into display text and back, resolve a public
 * synonym to the object it names, and size JTable columns to their content. For some type codes, a
 * packed value keeps a primary part in value / 256 and a secondary part in value % 256.
 * encodeValue, decodeValue and decodeSecondaryValue switch on valueType % 256 to choose the
 * layout, and encodeValue hands types 10 and 14 to formatColumnCode. loadDatabaseObject runs one
 * query through the synonym's accessor and builds a TypedDatabaseObject from the result.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.sql.ResultSet;

import javax.swing.JTable;

public class TableHelper {
	/**
	 * Reads the code as three fields: bits 4-7 pick the leading unit, bits 0-3 the trailing unit,
	 * and code / 256 the total width. The expected width sums widths[] from the leading unit's
	 * entry to the trailing one. Code 2052 (width 8, units 0 and 4) sums 4+2+2 = 8 and appends
	 * nothing; code 2564 (width 10) gives diff 2 and appends 6 to the leading text.
	 */
	public static String formatColumnCode(int code) {
		String[] unitNames = { decodeString(""), decodeString(""), decodeString(""), decodeString(""),
				decodeString(""), decodeString(""), decodeString("") };
		final int[] widths = { 4, 2, 2, 2, 2, 2, 1 };

		StringBuffer sb = new StringBuffer(10);
		String leading = "";
		String trailing = "";
		int firstUnit = (code >> 4) & 0xF;
		int lastUnit = code & 0xF;

		if (firstUnit >= 12)
			firstUnit = 12;
		if (firstUnit < 0 || firstUnit > 12)
			return decodeString("");
		leading = unitNames[firstUnit / 2];
		if (lastUnit >= 0 && lastUnit <= 10)
			trailing = unitNames[lastUnit / 2];
		else if (lastUnit == 13)
			trailing = decodeString("");
		else if (lastUnit >= 11 && lastUnit <= 15)
			trailing = new StringBuffer().append(decodeString("")).append(String.valueOf(lastUnit - 10)).append("").toString();
		int totalChars = 0;
		int startChar = 0;
		int availableChar = 0;

		// sum the widths from the first unit's entry up to the last unit's entry
		int endIndex;
		if (lastUnit >= 0 && lastUnit <= 10)
			endIndex = lastUnit / 2 + 1;
		else
			endIndex = 7;
		for (int i = firstUnit / 2; i < endIndex; ++i)
			totalChars += widths[i];
		if (lastUnit >= 11 && lastUnit <= 15)
			totalChars += (lastUnit - (11));

		int actualChars = code / 256;
		if (actualChars != totalChars) {
			int diff = actualChars - totalChars;

			int newEnd = widths[firstUnit / 2] + diff;
			if (newEnd > 0)
				leading = leading + "" + Integer.toString(newEnd) + "";
		}

		sb.append(leading);
		sb.append(decodeString(""));
		sb.append(trailing);
		// drop the first character
		sb.deleteCharAt(0);
		return sb.toString();
	}

	public static DatabaseObject loadDatabaseObject(DatabaseObject public_synonym) throws Exception {
		int synonymId = public_synonym.getID();
		// Only type 12 objects are accepted; anything else raises IllegalArgumentException naming
		// the object's specification.
		if (public_synonym.getType() != 12)
			throw new IllegalArgumentException(decodeString("") + public_synonym.getSpecification());

		DatabaseAccessor access = public_synonym.getAccessor();
		if (access == null)
			return null;

		String database = access.getDatabase();

		String resolveQuery = new StringBuffer()
				.append(decodeString(""))
				.append(database)
				.append(decodeString(""))
				.append(database)
				.append(decodeString(""))
				.append(decodeString(""))
				.append(Integer.toString(synonymId))
				.append(decodeString("")).toString();

		String objectName = "";
		String owner = "";
		String db = "";
		String systemMark = "";
		String fragInfo = "";
		String identifies = "";
		int counter = 0;
		int found = 0;
		int foundObjectId = 0;
		ResultSet rs = access.executeResults(resolveQuery);
		// If several rows come back, the loop keeps the values from the last one. Column 7 is the
		// flag tested below and column 8 is the resolved object's ID.
		while (rs.next()) {
			objectName = rs.getString(1);
			if (objectName != null)
				objectName = objectName.trim();
			owner = rs.getString(2);
			if (owner != null)
				owner = owner.trim();

			db = rs.getString(6);
			foundObjectId = rs.getInt(8);
			found = rs.getInt(7);
			counter++;
		}
		rs.close();

		// Both zero rows and a flag of 1 in the last row fail with an exception naming the
		// synonym.
		if (counter == 0)
			throw new Exception(decodeString("") + public_synonym.getName() + decodeString(""));
		if (found == 1)
			throw new Exception(decodeString("") + public_synonym.getName() + decodeString(""));

		TypedDatabaseObject original = new TypedDatabaseObject(foundObjectId, objectName, owner, access, 1);
		original.setFlags(12);
		// The synonym itself is kept as a property on the returned object.
		original.putProperty(decodeString(""), public_synonym);
		return original;
	}

	/**
	 * Resizes each column to fit its widest value or its header text.
	 */
	public static void fitColumnWidths(JTable componentToFit) {
		final int potentialMaxWidth = 64;

		final int numberOfColumns = componentToFit.getModel().getColumnCount();
		final int[] maxWidth = new int[numberOfColumns];

		// An empty table returns before any width or resize mode is changed.
		if (componentToFit.getRowCount() == 0)
			return;

		for (int row = 0; row < componentToFit.getRowCount(); ++row) {
			for (int col = 0; col < numberOfColumns; ++col) {
				String columnName = componentToFit.getColumnName(col);
				Object v = componentToFit.getValueAt(row, col);

				if (v == null)
					v = "";
				if (v instanceof Double)
					v = v.toString();
				if (v instanceof DatabaseObject) {
					String btName = ((DatabaseObject) v).getName();
					v = decodeString("") + btName;
				}
				String value;
				// Widths are counted in characters. Each cell is capped at 64 characters, and the
				// header name wins when it is longer, so a column with a 12-character title never
				// drops below 12.
				if (v.toString().length() > potentialMaxWidth)
					value = v.toString().substring(0, potentialMaxWidth);
				else
					value = v.toString();

				if (columnName.length() > value.toString().length()) {
					// use the column name
					value = columnName;
				}
				maxWidth[col] = Math.max(value.toString().length(), maxWidth[col]);
			}
		}

		// find the length of a character
		FontRenderContext frc = new FontRenderContext(componentToFit.getFont().getTransform(), true, false);
		Rectangle2D stringBounds = componentToFit.getFont().getStringBounds("", 0, 1, frc);
		// One sample character's width plus one pixel is used for every character. A glyph 7.3
		// pixels wide gives charWidth 8, so 10 characters become 80 pixels.
		final int charWidth = 1 + (int) stringBounds.getWidth();

		// Auto-resize is switched off so the table keeps the widths set below instead of
		// redistributing them.
		componentToFit.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int col = 0; col < numberOfColumns; ++col) {
			componentToFit.getColumnModel().getColumn(col).setPreferredWidth(maxWidth[col] * charWidth);
			componentToFit.getColumnModel().getColumn(col).setWidth(maxWidth[col] * charWidth);
		}
		componentToFit.getTableHeader().resizeAndRepaint();
		componentToFit.repaint();
	}

	public static String encodeValue(int valueType, int value) {
		// for some types the value carries a second part in value / 256

		String secondPart = "";
		String firstPart = "";

		// For types 5 and 8, value 2562 prints 10 then 2. Types 13 and 16 reverse the order and
		// write the high part only when it is non-zero. Unlisted types return an empty string.
		switch (valueType % 256) {
		case 0:
		case 15:
			return firstPart + String.valueOf(value) + secondPart;
		case 5:
		case 8:
			return firstPart + String.valueOf(value / 256) + secondPart + String.valueOf(value % 256) + secondPart;
		case 10:
		case 14:
			return formatColumnCode(value);
		case 13:
		case 16:
			if (value / 256 > 0)
				return firstPart + String.valueOf(value % 256) + secondPart + String.valueOf(value / 256) + secondPart;
			else
				return firstPart + String.valueOf(value % 256) + secondPart;
		}
		return "";

	}

	public static int decodeValue(int valueType, int value) {
		// for some types the value carries a second part in value / 256
		switch (valueType % 256) {
		case 0:
		case 15:
			return value;
		case 5:
		case 8:
			// Values up to 256 are returned whole, so 200 stays 200 and 256 stays 256, while 2562
			// yields 10.
			if (value > 256)
				return (value / 256);
			else
				return value;
		case 13:
		case 16:
			return value % 256;
		}
		// Types 10 and 14, and any unlisted type, yield 0.
		return 0;
	}

	public static int decodeSecondaryValue(int valueType, int value) {
		switch (valueType % 256) {
		case 5:
		case 8:
			return (value % 256);
		case 10:
		case 14:
			return 0;
		case 13:
		case 16:
			// Returns the high part only when it is positive; otherwise falls through to the final
			// 0.
			if (value / 256 > 0)
				return value / 256;
		}
		return 0;

	}

	/**
	 * XORs each character with a five-character repeating key; the routine is its own inverse.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int cLen = chars.length;
		int i = 0;
		while (i < cLen) {
			chars[i] = ((char) (chars[i] ^ ((i % 5 == 0) ? '>' : ((i % 5 == 1) ? '\u0010' : ((i % 5 == 2) ? 'p' : ((i % 5 == 3) ? '\"'
					: '\f'))))));
			i++;
		}
		return new String(chars);
	}
}
