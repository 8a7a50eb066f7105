/* Stand-in for the host studio's StorageOptions (not the real host). */
package com.alvino.ifxstudio.api.tableeditor;

public class StorageOptions {
}
