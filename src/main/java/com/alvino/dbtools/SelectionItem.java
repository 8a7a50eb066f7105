/*
 * Wraps one selectable item (a folder, a database object, or anything else, treated as a file) in
 * a property map. The constructor classifies the item and stores both the item and its numeric
 * type under static keys. After that, typed getters read properties back and return fallback
 * values instead of throwing. toString serializes the item's identifying details, and getBrowser
 * creates an ItemBrowser on first use and reuses it afterwards.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.io.File;
import java.util.HashMap;

public class SelectionItem {
	public final static int FILE_TYPE = 11;
	public final static int OBJECT_TYPE = 12;
	public final static int FOLDER_TYPE = 13;
	public int limit = 100;
	/* Property keys */
	public static String objectKey = decodeString("");
	public static String typeKey = decodeString("");
	public static String fileKey = decodeString("");
	public static String profileKey = decodeString("");
	int type;
	HashMap properties = new HashMap();
	ItemBrowser browser = null;

	public SelectionItem(Object theItem) {
		properties.put(objectKey, theItem);

		// FolderItem is checked before DatabaseObject, so an object that is both counts as a
		// folder. Anything else, including null, becomes FILE_TYPE.
		if (theItem instanceof FolderItem)
			type = FOLDER_TYPE;
		else if (theItem instanceof DatabaseObject)
			type = OBJECT_TYPE;
		else
			type = FILE_TYPE;
		// The type is kept both in the field and in the map. setProperty(typeKey, ...) changes
		// only the map copy, not what getType returns.
		properties.put(typeKey, new Integer(type));
	}

	public int getType() {
		return type;
	}

	public boolean isFile() {
		return type == FILE_TYPE;
	}

	public boolean isDatabaseObject() {
		return type == OBJECT_TYPE;
	}

	public DatabaseObject getDatabaseObject() {
		if (type != OBJECT_TYPE)
			return null;
		return (DatabaseObject) properties.get(objectKey);
	}

	public boolean getBooleanProperty(Object key) {
		// Returns false when the key is missing or holds a non-Boolean, because the resulting
		// NullPointerException or ClassCastException is caught.
		try {
			return ((Boolean) properties.get(key)).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public Object getValue(Object key) {
		return properties.get(key);
	}

	public ItemBrowser getBrowser() {
		if (browser == null)
			browser = new ItemBrowser(this);
		return browser;
	}

	public int getIntProperty(Object key) {
		// Returns -1 for a missing or non-Integer value, so callers cannot tell a stored -1 from
		// an absent one.
		try {
			return ((Integer) properties.get(key)).intValue();
		} catch (Exception e) {
			return -1;
		}
	}

	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}

	public void setBooleanProperty(Object key, boolean value) {
		properties.put(key, new Boolean(value));
	}

	public void setIntProperty(Object key, int value) {
		properties.put(key, new Integer(value));
	}

	public String toString() {
		String encodedString = decodeString("");
		if (type == FILE_TYPE)
			encodedString = encodedString + decodeString("");
		else
			encodedString = encodedString + decodeString("");
		encodedString = encodedString + decodeString("");

		// The file branch looks up a File property and writes its absolute path only when it is
		// present. The object branch needs a non-null accessor chain down to the session profile,
		// or it throws NullPointerException.
		if (type == FILE_TYPE) {
			encodedString = encodedString + decodeString("");
			File file = (File) properties.get(decodeString(""));
			if (file != null)
				encodedString = encodedString + file.getAbsolutePath();
			encodedString = encodedString + decodeString("");
		} else {
			DatabaseObject object = (DatabaseObject) properties.get(decodeString(""));
			if (object != null) {
				encodedString = encodedString + decodeString("");
				encodedString = encodedString + object.getName();
				encodedString = encodedString + decodeString("");
				encodedString = encodedString + object.getOwner();
				encodedString = encodedString + decodeString("");
				encodedString = encodedString + object.getType();
				encodedString = encodedString + decodeString("");
				encodedString = encodedString + object.getDatabase();
				encodedString = encodedString + decodeString("");
				encodedString = encodedString + decodeString("");
				encodedString = encodedString + object.getAccessor().getSession().getProfile().getProfileName();
				encodedString = encodedString + decodeString("");
			}
		}

		encodedString = encodedString + decodeString("");
		return encodedString;
	}
	
	/**
	 * XOR routine with this class's own five-character key; applying it twice returns the input.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int cLen = chars.length;
		int i = 0;
		while (i < cLen) {
			chars[i] = ((char) (chars[i] ^ ((i % 5 == 0) ? 'l' : ((i % 5 == 1) ? '`'
					: ((i % 5 == 2) ? '\"' : ((i % 5 == 3) ? 'W' : 'r'))))));
			i++;
		}
		return new String(chars);
	}
}
