/* Stand-in for the host studio's ConnectionManager (not the real host). */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.informix.InformixSession;
import java.sql.SQLException;
import java.util.Vector;

public class ConnectionManager {
    private static final Vector<DatabaseSession> sessions = new Vector<>();
    private static final Vector<ConnectionListener> listeners = new Vector<>();

    public static DatabaseSession connect(String profileName, DatabaseSession parent) {
        return connect(profileName, parent, 0, null);
    }

    public static DatabaseSession connect(String profileName, DatabaseSession parent, int flags) {
        return connect(profileName, parent, flags, null);
    }

    /* No profile name: the default (first) profile. An open session of the profile is reused. */
    public static synchronized DatabaseSession connect(String profileName, DatabaseSession parent, int flags, ProgressController progress) {
        LoginProfile profile = profileName == null ? ProfileManager.getAllProfiles()[0] : ProfileManager.getProfile(profileName);
        if (profile == null) return null;
        DatabaseSession session = findSession(profile, false);
        if (session != null) return session;
        try {
            session = new InformixSession(profile);
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        }
        sessions.add(session);
        return session;
    }

    public static synchronized DatabaseSession findSession(LoginProfile profile, boolean create) {
        for (DatabaseSession s : sessions) {
            if (s.getProfile() == profile && s.isConnected()) return s;
        }
        return create ? connect(profile.getProfileName(), null, 0, null) : null;
    }

    public static void reconnectSession(LoginProfile profile, DatabaseSession session) throws Exception {
        ((InformixSession) session).open();
        if (!sessions.contains(session)) sessions.add(session);
    }

    /* Asks the listeners first; a DisconnectVetoException keeps the session open. */
    public static void disconnect(DatabaseSession session) throws DisconnectVetoException {
        ConnectionEvent e = new ConnectionEvent(session);
        for (Object l : listeners.toArray()) {
            ((ConnectionListener) l).connectionActionPerformed(e);
        }
        sessions.remove(session);
        ((InformixSession) session).close();
    }

    public static void addConnectionListener(ConnectionListener l) {
        listeners.add(l);
    }

    public static void removeConnectionListener(ConnectionListener l) {
        listeners.remove(l);
    }
}
