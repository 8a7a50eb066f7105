/* Stand-in for the host studio's InformixSession: the JDBC session of a login profile (not the real host). */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* The server's databases are the schemas of the JDBC database; the current database is the connection's schema. */
public class InformixSession implements DatabaseSession {
    private static final Map<String, Integer> ids = new HashMap<>();
    private final LoginProfile profile;
    private final Map<String, Object> properties = Collections.synchronizedMap(new HashMap<>());
    private Connection connection;

    public InformixSession(LoginProfile profile) throws SQLException {
        this.profile = profile;
        this.properties.put(PROFILE_NAME, profile.getProfileName());
        this.open();
    }

    public void open() throws SQLException {
        this.connection = ProfileManager.openConnection(this.profile);
    }

    public void close() {
        try {
            this.connection.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public LoginProfile getProfile() {
        return this.profile;
    }

    public LoginProfile getLoginParameters() {
        return this.profile;
    }

    public DatabaseAccessor createAccessor() {
        return new Accessor(this, this.getCurrentDatabase());
    }

    public DatabaseAccessor createAccessor(String database) throws SQLException {
        this.switchDatabase(database);
        return new Accessor(this, database);
    }

    public String getCurrentDatabase() {
        try {
            return this.connection.getSchema();
        } catch (SQLException ex) {
            return null;
        }
    }

    public void switchDatabase(String database) throws SQLException {
        this.connection.setSchema(database);
    }

    public String[] getDatabases() throws SQLException {
        List<String> list = new ArrayList<>();
        try (ResultSet rs = this.connection.getMetaData().getSchemas()) {
            while (rs.next()) {
                if (!"INFORMATION_SCHEMA".equalsIgnoreCase(rs.getString(1))) list.add(rs.getString(1));
            }
        }
        return list.toArray(new String[0]);
    }

    public String getServerName() {
        try {
            return this.connection.getCatalog();
        } catch (SQLException ex) {
            return this.profile.getProfileName();
        }
    }

    public String getServerVersion() {
        try {
            return this.connection.getMetaData().getDatabaseProductVersion();
        } catch (SQLException ex) {
            return null;
        }
    }

    public Object getProperty(String key) {
        return this.properties.get(key);
    }

    public void setProperty(String key, Object value) {
        this.properties.put(key, value);
    }

    public boolean isConnected() {
        try {
            return this.connection != null && !this.connection.isClosed();
        } catch (SQLException ex) {
            return false;
        }
    }

    public void createDatabaseObject(int type, String database) {
    }

    /* An accessor works in its own database: it sets the session's schema to it before use. */
    public static class Accessor implements DatabaseAccessor {
        private final InformixSession session;
        private String database;
        private DatabaseObject[] tables;
        private PreparedStatement statement;

        Accessor(InformixSession session, String database) {
            this.session = session;
            this.database = database;
        }

        private Connection use() throws SQLException {
            Connection c = this.session.connection;
            if (this.database != null && !this.database.equals(c.getSchema())) c.setSchema(this.database);
            return c;
        }

        public DatabaseSession getSession() {
            return this.session;
        }

        public Connection getConnection() {
            try {
                return this.use();
            } catch (SQLException ex) {
                ex.printStackTrace();
                return this.session.connection;
            }
        }

        public String getDatabase() {
            return this.database;
        }

        public String[] getDatabases() throws SQLException {
            return this.session.getDatabases();
        }

        public void switchDatabase(String database) throws SQLException {
            this.session.switchDatabase(database);
            this.database = database;
            this.tables = null;
        }

        public void executeImmediate(String sql) throws SQLException {
            try (Statement st = this.use().createStatement()) {
                st.execute(sql);
            }
        }

        public ResultSet executeResults(String sql) throws SQLException {
            Statement st = this.use().createStatement();
            st.closeOnCompletion();
            return st.executeQuery(sql);
        }

        public DatabaseAccessor prepare(String sql) throws SQLException {
            Accessor a = new Accessor(this.session, this.database);
            a.statement = this.use().prepareStatement(sql);
            return a;
        }

        public PreparedStatement getPreparedStatement() {
            return this.statement;
        }

        public IfxTableMetaData getTableMetaData(DatabaseObject table) {
            return new IfxTableMetaData(table);
        }

        public DatabaseObject[] getTables(boolean refresh) throws SQLException {
            if (this.tables == null || refresh) this.tables = this.list(this.database, "%");
            return this.tables;
        }

        /* Unquoted names are stored in upper case by H2: an exact miss is retried in upper case. */
        public DatabaseObject findTable(String name, String owner, String database) throws SQLException {
            String db = database == null ? this.database : database;
            DatabaseObject[] found = this.list(db, name);
            if (found.length == 0) found = this.list(db, name.toUpperCase());
            for (DatabaseObject o : found) {
                if (owner == null || owner.equalsIgnoreCase(o.getOwner())) return o;
            }
            return null;
        }

        private DatabaseObject[] list(String db, String name) throws SQLException {
            Connection c = this.session.connection;
            DatabaseAccessor acc = db == null || db.equals(this.database) ? this : new Accessor(this.session, db);
            String owner = this.owner(c, db);
            List<DatabaseObject> list = new ArrayList<>();
            try (ResultSet rs = c.getMetaData().getTables(null, db, name, null)) {
                while (rs.next()) {
                    String kind = String.valueOf(rs.getString(4)).toUpperCase();
                    int type = kind.contains("VIEW") ? 4 : kind.contains("SYNONYM") ? 12 : kind.contains("TABLE") && !kind.contains("SYSTEM") ? 1 : 0;
                    if (type != 0) list.add(new BasicDatabaseObject(acc, owner, rs.getString(3), type, id(rs.getString(2) + "." + rs.getString(3))));
                }
            }
            return list.toArray(new DatabaseObject[0]);
        }

        /* The owner of a table is its schema's owner (H2 catalog), else the connected user. */
        private String owner(Connection c, String db) throws SQLException {
            try (PreparedStatement ps = c.prepareStatement("SELECT SCHEMA_OWNER FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?")) {
                ps.setString(1, db);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) return rs.getString(1);
                }
            } catch (SQLException ex) {
            }
            return c.getMetaData().getUserName();
        }

        /* Object ids are handed out per process, from 100 on as the server's user tables. */
        private static int id(String key) {
            synchronized (ids) {
                return ids.computeIfAbsent(key, k -> 100 + ids.size());
            }
        }
    }
}
