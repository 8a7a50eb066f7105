/* Stand-in for the host studio's DisconnectVetoException (not the real host). */
package com.alvino.ifxstudio.api.db;

public class DisconnectVetoException extends Exception {
    public DisconnectVetoException(Object source, String message, ConnectionEvent event) {
        super(message);
    }
}
