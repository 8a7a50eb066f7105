/*
 * Defines a ConstraintBase subtype that passes the given name and id, with a fixed second
 * argument, to the parent constructor.
 */
package com.alvino.hpl.model;

class UniqueConstraint extends ConstraintBase {
	UniqueConstraint(String name,int id){
		super(name,decode(""),id);
	}

	/** Reverses the XOR applied to this class's string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			// Each character is XORed with a key selected by its index modulo 5, so the keys
			// repeat every five characters.
			switch(i % 5){
				case 0: key = 124; break;
				case 1: key = 117; break;
				case 2: key = 51; break;
				case 3: key = 21; break;
				default: key = 115; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
