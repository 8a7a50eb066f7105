package com.alvino.hpl.util;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

final class LibraryAdapter implements ExtensionLibrary {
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
	
	private static final int CODE_1 = -1455296512;
	private static final int CODE_2 = -1455296360;
	private static final int CODE_3 = -1455296359;
	private static final int CODE_4 = -1455296256;
	private static final int CODE_5 = -1059330180;
	private static final int CODE_6 = -1054896651;
	private static final int CODE_7 = -469390793;
	private static final int CODE_8 = -75252242;
	private static final int CODE_9 = 398862206;

	//dispatches a library call by its method id
	public Object invokeMethod(int id, Object[] params, Object token) throws Exception {
		switch(id) {
		case CODE_1:
			return data.getKeyRecordId();
		case CODE_2: 
			return data.getPrimaryName();
		case CODE_3:
			return data.getSecondaryName();
		case CODE_4:
			return data.getItemRecordId();
		case CODE_5:
			return data.getPrimaryDescription();
		case CODE_6:
			return data.getSecondaryDescription();
		case CODE_7:
			return new Integer(data.getRecordCount());
		case CODE_8:
			return data.getNames();
		case CODE_9:
			return new Integer(data.getLineCount());
		}
		return null;
	}

	private static String unmaskLibraryText(String input) {
		char[] m = input.toCharArray();
		int i = 0, p = m.length;
		// each character is XORed with a five-value key
		for (; i < p; ++i) m[i] = (char)(m[i] ^ (i%5==0 ? '\005' : i%5==1 ? 'N' : i%5==2 ? ')' : i%5==3 ? 'k' : 'd'));
		return new String(m);
	}

}
