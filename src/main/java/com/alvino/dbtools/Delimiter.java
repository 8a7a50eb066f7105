/*
 * Represents a field separator as a raw value plus a display label, backed by a shared table of
 * predefined instances indexed by the NONE to NULL_VALUE constants. forString maps known raw
 * strings to those shared instances and wraps any other string in a new instance. Equality
 * compares only the raw value.
 */
package com.alvino.dbtools;

/**
 * Delimiters are treated as field separators - they will have a value
 * attribute.
 */
public class Delimiter {
	public static final int NONE = 0;
	public static final int SPACE = 1;
	public static final int TAB = 2;
	public static final int NEWLINE = 3;
	public static final int NULL_VALUE = 4;
	/**
	 * The array order must match the index constants above; the NULL_VALUE entry carries a null
	 * raw value.
	 */
	static Delimiter[] PREDEFINED = { new Delimiter("", decodeString("")), new Delimiter("", decodeString("")), new Delimiter("\t", decodeString("")),
			new Delimiter("", decodeString("")), new Delimiter(null, decodeString("")) };
	String value;
	String displayValue;

	public Delimiter(String value) {
		this.value = value;
		this.displayValue = value;
	}

	public Delimiter(String value, String displayValue) {
		this.value = value;
		this.displayValue = displayValue;
	}

	public String getValue() {
		return value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public static boolean isSeparator(String potential) {
		if (potential.equals(""))
			return true;
		if (potential.equals(""))
			return true;
		if (potential.equals("\t")) // a tab
			return true;
		if (potential.equals(""))
			return true;
		return false;
	}

	public static boolean isPlainCharacter(String potential) {
		// Accepts only a single character that is absent from the decoded set of special
		// characters.
		if (potential == null || potential.length() > 1)
			return false;
		return (decodeString("").indexOf(potential.charAt(0)) == -1);
	}

	public static Delimiter getPredefined(int index) {
		// Returns null for an index at or past the array length.
		if (index >= PREDEFINED.length)
			return null;
		return PREDEFINED[index];
	}

	public String toString() {
		// Return the display value, always.
		if (!displayValue.equals(value))
			return displayValue;
		return value;
	}

	public static Delimiter forString(String value) {
		if (value.equals(""))
			return PREDEFINED[NONE];
		else if (value.equals(""))
			return PREDEFINED[SPACE];
		else if (value.equals("\t"))
			return PREDEFINED[TAB];
		else if (value.equals(""))
			return PREDEFINED[NEWLINE];
		else
			return new Delimiter(value);
	}

	public boolean equals(Object object) {
		// Compares raw values only: two null values are equal, and a null value never equals a
		// non-null one.
		if (object instanceof Delimiter) {
			String other = ((Delimiter) object).value;
			if (value == other)
				return true;
			if (value == null && other != null)
				return false;
			return value.equals(other);
		}
		return false;
	}
	
	/**
	 * Same XOR routine as the other classes use, with its own five-character key; applying it
	 * twice returns the input.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int cLen = chars.length;
		int i = 0;
		while (i < cLen) {
			chars[i] = ((char) (chars[i] ^ ((i % 5 == 0) ? '&' : ((i % 5 == 1) ? '&' : ((i % 5 == 2) ? '|'
					: ((i % 5 == 3) ? '>' : 'X'))))));
			i++;
		}
		return new String(chars);
	}
}
