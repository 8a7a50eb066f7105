/*
 * Entry point of the extension library, dispatching numbered requests to NodeBuilder. Codes 1 and
 * 2 build table fragments, and code 2 passes an extra sixth string; the resulting LibraryInfo is
 * wrapped in a LibraryAdapter. Code 3 sets up a session and returns null.
 */
package com.alvino.hpl.util;

import com.alvino.hpl.model.ItemRecord;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

public final class UtilityLibrary implements ExtensionLibrary {
    static final String LIBRARY_ID_TEXT = "";

    public String getLibraryID() {
        return LIBRARY_ID_TEXT;
    }

    /**
     * Boxes the item's record id so it can serve as an object identifier.
     */
    public static Object getIdentifier(ItemRecord item) {
        return new Integer(item.getRecordId());
    }

    /**
     * params must hold the types cast below in this order: a database object, a string, a Boolean
     * and two Integers, plus a string at index 5 for code 2. Otherwise a ClassCastException or an
     * index error is thrown.
     */
    public Object invokeMethod(int code, Object[] params, Object requester) throws Exception {
        LibraryInfo info = null;
        switch (code) {
        case 1:
            info = NodeBuilder.createTableFragments((DatabaseObject) params[0], (String) params[1],
                    ((Boolean) params[2]).booleanValue(), ((Integer) params[3]).intValue(), ((Integer) params[4]).intValue());
            break;
        case 2:
            info = NodeBuilder.createTableFragments((DatabaseObject) params[0], (String) params[1],
                    ((Boolean) params[2]).booleanValue(), ((Integer) params[3]).intValue(), ((Integer) params[4]).intValue(),
                    (String) params[5]);
            break;
        case 3:
            NodeBuilder.initSession((DatabaseSession) params[0], (String) params[1]);
            break;
        // Any other code does nothing and ends in a null result.
        default:
        }
        // A null info, whether from code 3, an unknown code or the builder, gives null rather than
        // an adapter.
        return info != null ? new LibraryAdapter(info) : null;
    }
}
