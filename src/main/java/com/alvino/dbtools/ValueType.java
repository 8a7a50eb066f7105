/*
 * Describes a column value type to the table editor through the DataType interface. Its state is a
 * type code, a major classification, a type name, a length, a nullability flag, an optional field
 * name and child types. Every predicate and name getter is derived from these fields rather than
 * stored separately.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.tableeditor.DataType;

import javax.swing.ImageIcon;

class ValueType implements DataType {
	
	public static final int SCALAR = 1;

	public static final int BASIC = 2;

	public static final int TUPLE = 3;

	public static final int RECORD = 4;

	public static final int ARRAY = 5;

	public static final int UNKNOWN = 0;

	public static final int ALIAS = 2;

	public static final int MARKER = 3;

	public static final int VARIANT = 7;

	public static final int TEXT = 10;

	public static final int BINARY = 14;

	public static final int DECIMAL = 19;

	public static final int INTEGER = 20;

	public static final int FLOAT = 21;

	public static final int ROW = 22;

	public static final int DATE = 11;

	public static final int TIME = 12;

	/**
	 * Compared with 0, 7, 10 and 14 in isQuotesExpected; code 0 also makes getDeclaredName append
	 * the length.
	 */
	int typeCode;

	/**
	 * Drives isComplex, isCollection, isList, isRow and isTemporal; the one-argument constructor
	 * sets it to SCALAR.
	 */
	int majorClassification;

	String typeName = "";

	String collectionKeyword = "";

	/**
	 * Defaults to 20 and appears in the declared name only when typeCode is 0.
	 */
	int length = 20;

	/**
	 * A null value means this type is not a field, which makes both isField and getElementType
	 * fail.
	 */
	String fieldName = null;

	boolean nullable = true;

	ValueType[] children;

	String name;

	public ValueType(String name) {
		typeName = decodeString("");
		this.name = name;
		majorClassification = SCALAR;
		typeCode = UNKNOWN;
	}

	/**
	 * Only the name is stored here; collectionType is not kept, and typeCode and
	 * majorClassification stay at Java's default of 0.
	 */
	public ValueType(String name, String collectionType) {
		this.name = name;
	}

	public DataType[] getChildren() {
		return children;
	}

	/**
	 * The copy takes only the name, so length, nullability, field name and children revert to the
	 * one-argument constructor's values.
	 */
	public DataType duplicate() {
		return new ValueType(name);
	}

	public DataType getElementType() {
		if (isField())
			return this;
		else
			return null;
	}

	/**
	 * When typeCode is 0 (UNKNOWN), the name is typeName followed by the length, so the default
	 * length of 20 is appended; other codes return typeName alone.
	 */
	public String getDeclaredName() {
		if (typeCode == 0) {
			return typeName + "" + length + "";
		} else {
			return typeName;
		}
	}

	public int getGenericTypeCode() {
		return typeCode;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getCollectionKeyword() {
		return collectionKeyword;
	}

	public String getLongReadableName() {
		return getDeclaredName();
	}

	public String getShortReadableName() {
		return typeName;
	}

	public String getGenericTypeName() {
		return typeName;
	}

	public int getMajorClassification() {
		return majorClassification;
	}

	public String getTypeDefinition() {
		return getDeclaredName();
	}

	public boolean isComplex() {
		if (majorClassification == SCALAR)
			return false;
		else
			return true;
	}

	public boolean isCollection() {
		if (majorClassification == SCALAR)
			return false;
		else
			return true;
	}

	public boolean isRow() {
		if (majorClassification == ROW)
			return true;
		else
			return false;

	}

	/**
	 * Only classifications 1 and 2 count as non-list; a type from the two-argument constructor has
	 * classification 0 and so reports true.
	 */
	public boolean isList() {
		if (majorClassification == SCALAR || majorClassification == BASIC)
			return false;
		else
			return true;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean isDistinct() {
		return false;
	}

	public boolean isDefaultName() {
		return decodeString("")
				.equalsIgnoreCase(typeName)
				|| decodeString("")
						.equalsIgnoreCase(
								typeName);
	}

	/**
	 * Compares the classification against the DATE (11) and TIME (12) codes.
	 */
	public boolean isTemporal() {
		return majorClassification == DATE
				|| majorClassification == TIME;
	}

	public boolean isField() {
		if (fieldName != null)
			return true;
		else
			return false;
	}

	public String getFieldName() {
		return fieldName;
	}

	public ImageIcon getIcon() {
		return null;
	}

	/**
	 * True for codes 0, 7, 10 and 14, which are UNKNOWN, VARIANT, TEXT and BINARY; for example,
	 * INTEGER (20) returns false.
	 */
	public boolean isQuotesExpected() {
		if (typeCode == 0 || typeCode == 7 || typeCode == 10
				|| typeCode == 14)
			return true;
		else
			return false;
	}

	// Decodes a string literal with a five-character XOR key.
	private static String decodeString(String string) {
		char[] ac = string.toCharArray();
		int len = ac.length;
		int i = 0;
		while (i < len) {
			int key;
			switch (i % 5) {
			case 0:
				key = '3';
				break;

			case 1:
				key = 'C';
				break;

			case 2:
				key = '5';
				break;

			case 3:
				key = '.';
				break;

			default:
				key = 'R';
				break;
			}
			// Each character is XORed with one of five keys chosen by index mod 5, so index 7 uses
			// the case 2 key. Applying it twice restores the input, and empty input yields an
			// empty string.
			ac[i] = (char) (ac[i] ^ key);
			i++;
		}
		return new String(ac);
	}
}
