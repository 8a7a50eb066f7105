/*
 * Defines a ColumnDefinition subtype that hands the given name and a fixed second value to the
 * parent constructor.
 */
package com.alvino.hpl.model;

class IndexItem extends ColumnDefinition {
	IndexItem(String name){
	super(name,decode(""));
		
	}

	/** Reverses the XOR applied to this class's string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			// The key for each character depends only on its index modulo 5.
			switch(i % 5){
				case 0: key = 73; break;
				case 1: key = 99; break;
				case 2: key = 94; break;
				case 3: key = 95; break;
				default: key = 25; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
