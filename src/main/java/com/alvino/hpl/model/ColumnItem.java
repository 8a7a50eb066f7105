/*
 * Defines a ColumnDefinition subtype whose constructor passes the given name and a fixed second
 * value to the parent.
 */
package com.alvino.hpl.model;

class ColumnItem extends ColumnDefinition {
	ColumnItem(String name){
	super(name,decode(""));
		
	}

	/** Reverses the XOR applied to this class's string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			// Each character is XORed with one of five keys picked by its index modulo 5.
			switch(i % 5){
				case 0: key = 62; break;
				case 1: key = 110; break;
				case 2: key = 114; break;
				case 3: key = 91; break;
				default: key = 54; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
