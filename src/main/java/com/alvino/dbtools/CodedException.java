package com.alvino.dbtools;

// Exceptions for this package
class CodedException extends Exception
{
//------------------------------------------------------------------------------
// Method to construct exception
//
public CodedException( int code, String text )
{
	// Use parent constructor
	super( decode( "" ) + code + "" + text );
}

// Decodes a text by XOR with a key cycling through five values
private static String decode(String str) {
	char[] chars = str.toCharArray();
	int length = chars.length;
	int index = 0;
	while (index < length) {
		int key;
		switch (index % 5) {
			case 0: key = 16; break;
			case 1: key = 41; break;
			case 2: key = 114; break;
			case 3: key = 47; break;
			default: key = 103;
		}
		chars[index] = (char) (chars[index] ^ key);
		index++;
	}
	return new String(chars);
}
}
