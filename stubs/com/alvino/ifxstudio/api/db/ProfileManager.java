/* Stand-in for the host studio's ProfileManager (not the real host). */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.informix.InformixSession;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ProfileManager {
    private static final Profile[] profiles = { new Profile("studio", System.getProperty("studio.db.url", "jdbc:h2:mem:studio;DB_CLOSE_DELAY=-1"),
            System.getProperty("studio.db.user", "sa"), System.getProperty("studio.db.password", "")) };

    public static LoginProfile getProfile(String name) {
        for (Profile p : profiles) {
            if (p.name.equals(name)) return p;
        }
        return null;
    }

    public static LoginProfile[] getAllProfiles() {
        return profiles.clone();
    }

    /* Opens a JDBC connection for a profile of this manager. */
    public static Connection openConnection(LoginProfile profile) throws SQLException {
        Profile p = (Profile) profile;
        return DriverManager.getConnection(p.url, p.user, p.password);
    }

    static class Profile implements LoginProfile {
        final String name, url, user, password;
        final Map<String, String> parameters = new HashMap<>();

        Profile(String name, String url, String user, String password) {
            this.name = name;
            this.url = url;
            this.user = user;
            this.password = password;
        }

        public String getProfileName() {
            return this.name;
        }

        public String getParameterValue(String name) {
            return this.parameters.get(name);
        }

        public String getParameterValue(String name, String defaultValue) {
            String v = this.parameters.get(name);
            return v == null ? defaultValue : v;
        }

        public void setParameterValue(String name, String value) {
            this.parameters.put(name, value);
        }

        public String[] getDatabaseList() {
            try {
                DatabaseSession s = ConnectionManager.findSession(this, true);
                return s == null ? new String[0] : ((InformixSession) s).getDatabases();
            } catch (SQLException ex) {
                ex.printStackTrace();
                return new String[0];
            }
        }

        public String toString() {
            return this.name;
        }
    }
}
