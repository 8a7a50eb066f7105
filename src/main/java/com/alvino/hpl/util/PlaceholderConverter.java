/*
 * Converts between string values and substitute texts in both directions. Both methods test a
 * fixed sequence of comparisons, return the result of the first match, and otherwise return the
 * input unchanged.
 */
package com.alvino.hpl.util;

public class PlaceholderConverter {
	/**
	 * null is checked only after the equals tests, which are false for null, so null reaches its
	 * own branch.
	 */
	public static String nullToDefault(String input) {
		if("".equals(input)) return unmaskPlaceholder("");
		else 
		if("".equals(input)) return unmaskPlaceholder("");
		else
		if("".equals(input)) return unmaskPlaceholder("");
		else
		if("".equals(input)) return unmaskPlaceholder("");
		else
		if(null == input) return unmaskPlaceholder("");
		else
		return input;
	}
	
	/**
	 * Four matches map to the empty string and one maps back to null.
	 */
	public static String placeholderToNull(String input) {
		if(unmaskPlaceholder("").equals(input)) return "";
		else 
		if(unmaskPlaceholder("").equals(input)) return "";
		else
		if(unmaskPlaceholder("").equals(input)) return "";
		else
		if(unmaskPlaceholder("").equals(input)) return "";
		else
		if(unmaskPlaceholder("").equals(input)) return null;
		else
		return input;
	}

	private static String unmaskPlaceholder(String text) {
		char[] chars = text.toCharArray();
		int i = 0, ln = chars.length;
		// each character is XORed with a five-value key
		for (; i < ln; ++i) chars[i] = (char)(chars[i] ^ (i%5==0 ? '\f' : i%5==1 ? '\002' : i%5==2 ? '~' : i%5==3 ? '\003' : '\025'));
		return new String(chars);
	}
}
