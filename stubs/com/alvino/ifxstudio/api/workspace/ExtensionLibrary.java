/* Stand-in for the host studio's ExtensionLibrary (not the real host). */
package com.alvino.ifxstudio.api.workspace;

public interface ExtensionLibrary {
    String getLibraryID();

    Object invokeMethod(int code, Object[] params, Object requester) throws Exception;
}
