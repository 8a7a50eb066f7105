/*
 * Holds named text and int constants for the util package. maskedNames is filled once, at class
 * initialisation, through unmaskString, and its first entry comes from MASKED_TEXT_J.
 */
package com.alvino.hpl.util;

public class StringDecoder {
	public static final String MASKED_TEXT_A = "";
	public static final String MASKED_TEXT_B = "";
	public static final String MASKED_TEXT_C = "";
	public static final String MASKED_TEXT_D = "";
	public static final String MASKED_TEXT_E = "";
	public static final String MASKED_TEXT_F = "";
	public static final String MASKED_TEXT_G = "";
	public static final String MASKED_TEXT_H = "";
	public static final String MASKED_TEXT_I = "";
	
	public static final String MASKED_TEXT_J = "";
	public static final String MASKED_TEXT_K = "";
	/**
	 * The order is fixed, so callers can depend on array positions zero to four.
	 */
	public static final String[] maskedNames = { unmaskString(MASKED_TEXT_J), unmaskString(""),
			unmaskString(""), unmaskString(""), unmaskString("") };
	
	/**
	 * Four consecutive codes, each one more than the one before.
	 */
	public static final int CODE_FIRST = 494502;
	public static final int CODE_SECOND = 494503;
	public static final int CODE_THIRD = 494504;
	public static final int CODE_FOURTH = 494505;
	public static final String MASKED_TEXT_Q = "";
	public static final String MASKED_TEXT_R = "";

	/**
	 * XOR with a fixed key is its own inverse, and character count is kept.
	 */
	private static String unmaskString(String text) {
		char[] chars = text.toCharArray();
		int i = 0, ln = chars.length;
		// each character is XORed with a five-value key
		for (; i < ln; ++i) chars[i] = (char)(chars[i] ^ (i%5==0 ? '~' : i%5==1 ? '_' : i%5==2 ? '\001' : i%5==3 ? 'g' : '\035'));
		return new String(chars);
	}
}
