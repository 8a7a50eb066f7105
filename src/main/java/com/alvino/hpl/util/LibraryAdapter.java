/*
 * Adapts a LibraryInfo to the ExtensionLibrary interface. invokeMethod maps fixed integer ids to
 * getters on the wrapped data. getLibraryID rebuilds its text by character XOR on every call.
 */
package com.alvino.hpl.util;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

final class LibraryAdapter implements ExtensionLibrary {
	/**
	 * Set once by the constructor; every invokeMethod answer is read from it.
	 */
	private LibraryInfo data;

	static final String LIBRARY_ID_TEXT = "";
	public String getLibraryID() {
		return unmaskLibraryText(LIBRARY_ID_TEXT);
	}
	
	LibraryAdapter(LibraryInfo data) {
		this.data = data;
	}
	
	public LibraryInfo getData() {
		return data;
	}
	
	/**
	 * Method ids checked by invokeMethod; each value must stay distinct so that each switch case
	 * stays reachable.
	 */
	private static final int GET_KEY_RECORD_ID = -1455296512;
	private static final int GET_PRIMARY_NAME = -1455296360;
	private static final int GET_SECONDARY_NAME = -1455296359;
	private static final int GET_ITEM_RECORD_ID = -1455296256;
	private static final int GET_PRIMARY_DESCRIPTION = -1059330180;
	private static final int GET_SECONDARY_DESCRIPTION = -1054896651;
	private static final int GET_RECORD_COUNT = -469390793;
	private static final int GET_NAMES = -75252242;
	private static final int GET_LINE_COUNT = 398862206;

	//dispatches a library call by its method id
	public Object invokeMethod(int id, Object[] params, Object token) throws Exception {
		// Only id selects the result; params and token play no part in it.
		switch(id) {
		case GET_KEY_RECORD_ID:
			return data.getKeyRecordId();
		case GET_PRIMARY_NAME: 
			return data.getPrimaryName();
		case GET_SECONDARY_NAME:
			return data.getSecondaryName();
		case GET_ITEM_RECORD_ID:
			return data.getItemRecordId();
		case GET_PRIMARY_DESCRIPTION:
			return data.getPrimaryDescription();
		case GET_SECONDARY_DESCRIPTION:
			return data.getSecondaryDescription();
		case GET_RECORD_COUNT:
			// int counts are boxed because the return type is Object.
			return new Integer(data.getRecordCount());
		case GET_NAMES:
			return data.getNames();
		case GET_LINE_COUNT:
			return new Integer(data.getLineCount());
		}
		// Any id outside the nine constants returns null rather than throwing.
		return null;
	}

	/**
	 * XOR with a fixed key is its own inverse, so the same routine both produces and restores the
	 * text, and the length is kept.
	 */
	private static String unmaskLibraryText(String input) {
		char[] m = input.toCharArray();
		int i = 0, p = m.length;
		// each character is XORed with a five-value key
		for (; i < p; ++i) m[i] = (char)(m[i] ^ (i%5==0 ? '\005' : i%5==1 ? 'N' : i%5==2 ? ')' : i%5==3 ? 'k' : 'd'));
		return new String(m);
	}

}
