/*
 * Defines a ConstraintBase subtype that forwards the given name and id, plus a fixed second
 * argument, to the parent constructor.
 */
package com.alvino.hpl.model;

class ForeignKeyConstraint extends ConstraintBase {
	ForeignKeyConstraint(String name,int id){
		super(name,decode(""),id);
	}

	/** Reverses the XOR applied to this class's string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			// Keys repeat every five characters, chosen by index modulo 5, and each character is
			// XORed with its key.
			switch(i % 5){
				case 0: key = 25; break;
				case 1: key = 13; break;
				case 2: key = 58; break;
				case 3: key = 71; break;
				default: key = 1; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
