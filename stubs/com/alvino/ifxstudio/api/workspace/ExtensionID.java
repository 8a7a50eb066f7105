/* Stand-in for the host studio's ExtensionID (not the real host). */
package com.alvino.ifxstudio.api.workspace;

public interface ExtensionID {
    String getXID();
}
