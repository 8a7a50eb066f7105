/* Stand-in for the host studio's ConnectionEvent (not the real host). */
package com.alvino.ifxstudio.api.db;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {
    public ConnectionEvent(Object source) {
        super(source);
    }

    public DatabaseSession getDatabaseSession() {
        return this.source instanceof DatabaseSession ? (DatabaseSession) this.source : null;
    }
}
