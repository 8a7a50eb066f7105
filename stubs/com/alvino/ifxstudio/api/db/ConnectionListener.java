/* Stand-in for the host studio's ConnectionListener (not the real host). */
package com.alvino.ifxstudio.api.db;

public interface ConnectionListener {
    void connectionActionPerformed(ConnectionEvent e) throws DisconnectVetoException;
}
