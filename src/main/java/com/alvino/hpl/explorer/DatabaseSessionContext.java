package com.alvino.hpl.explorer;

import com.alvino.hpl.model.DatabaseUtil;
import com.alvino.hpl.model.MetadataRecord;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Holds the base Studio session, the session used for the selected
 * database, their accessors and the lazily loaded model. It is stored as a
 * property of the base database session.</p>
 */
public final class DatabaseSessionContext {
    public static final String PROFILE_PARAM = "";

    public static final String SERVER_PARAM = "";

    public static final String DATABASE_PARAM = "";

    public static final String DEFAULT_VALUE = "";

    private DatabaseSession baseSession;
    private DatabaseSession currentSession;
    private DatabaseAccessor baseAccessor;
    private DatabaseAccessor currentAccessor;
    private ModelRepository model;

    private String databaseName = decodeString("");

    /**
     * Creates a context for the current session and the base Studio session
     * it was derived from.
     *
     * @param currentSession
     * @param baseSession
     */
    public DatabaseSessionContext(DatabaseSession currentSession, DatabaseSession baseSession) {
        try {
            this.baseAccessor = baseSession.createAccessor();
            this.databaseName = baseSession.getProfile().getParameterValue(decodeString(""), decodeString(""));
            this.currentSession = currentSession;
            this.currentAccessor = currentSession.createAccessor(this.databaseName);
        } catch (SQLException e) {
            this.currentAccessor = null;
        }
        this.baseSession = baseSession;
    }


    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Change the active DatabaseSession and accessor. This causes the internal
     * model to be invalidated.
     *
     * @param session
     */
    public void switchSession(DatabaseSession session) {
        try {
            this.currentSession = session;
            this.currentAccessor = this.currentSession.createAccessor();
            this.databaseName = this.currentAccessor.getDatabase();
            this.model = null;
        } catch (Exception e) {
            this.currentAccessor = null;
        }
    }

    /** Accessor of the current session. */
    public DatabaseAccessor getCurrentAccessor() {
        return this.currentAccessor;
    }

    /** Accessor of the base session. */
    public DatabaseAccessor getBaseAccessor() {
        return this.baseAccessor;
    }

    /**
     * Get the connection of the current accessor after making sure it uses the
     * selected database, or null if no accessor is available.
     */
    public Connection getConnection() {
        DatabaseAccessor accessor = this.ensureAccessor();
        if (accessor == null)
            return null;
        else
            return accessor.getConnection();
    }

    /**
     * @return always true.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Create a new accessor using the base session in the context.
     * @param db
     * @return
     * @throws SQLException
     */
    public DatabaseAccessor createAccessor(String db) throws SQLException {
        return this.baseSession.createAccessor(db);
    }

    /**
     * This method will ensure that the current accessor exists and is switched
     * to the selected database.
     *
     * @return the accessor, or null on a database error
     */
    public DatabaseAccessor ensureAccessor() {
        try {
            if (this.databaseName == null || this.databaseName.length() == 0)
                this.databaseName = decodeString("");

            if (this.currentAccessor == null) {
                this.currentAccessor = this.currentSession.createAccessor(this.databaseName);
            }
            if (!this.databaseName.equals(this.currentSession.getCurrentDatabase())) {
                this.currentAccessor.executeImmediate(decodeString("") + this.databaseName);
            }
            return this.currentAccessor;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ModelRepository getModel() {
        try {
            return this.getOrLoadModel();
        } catch (SQLException e) {
        }
        return null;
    }

    public DatabaseSession getCurrentSession() {
        return this.currentSession;
    }
    public DatabaseSession getBaseSession() {
        return this.baseSession;
    }

    /**
     * Determine if the server name of the base session differs from the server
     * name of the current database login.
     *
     * @return true if the server names differ.
     */
    public boolean isServerChanged() {
        String base = this.baseSession.getServerName();
        if (base == null) base = "";
        String server = this.getCurrentServerName();
        if (server == null) server = base;
        return !base.equals(server);
    }

    /**
     * Get the server name of the current session. Without a current session
     * the server name of the profile selected in the base session is used,
     * and failing that the server name of the base session.
     *
     * @return Server name of the current session
     */
    public String getCurrentServerName() {
        if (this.currentSession != null) {
            return this.currentSession.getServerName();
        }
        LoginProfile profile = ProfileManager.getProfile(getSelectedProfile(this.baseSession));
        String server = null;
        if (profile != null) server = profile.getParameterValue(decodeString(""));
        if (server == null) server = this.baseSession.getServerName();
        return server;
    }

    public static String getSelectedProfile(DatabaseSession session) {
        String name = session.getProfile().getParameterValue(decodeString(""));
        if (name != null && name.equals(""))
            name = null;
        return name;
    }

    public static String getDatabaseOrDefault(DatabaseSession session) {
        String name = session.getProfile().getParameterValue(decodeString(""));
        if (name == null || (name != null && name.equals(""))) {
            name = decodeString("");
        }
        return name;
    }

    /**
     * Connects to the profile and database configured in the given session and
     * returns the resulting session, or null if switching the database fails.
     */
    public static DatabaseSession connectToDatabase(DatabaseSession baseSession) throws SQLException {
        String profile = baseSession.getProfile().getParameterValue(decodeString(""));
        String databaseName = baseSession.getProfile().getParameterValue(decodeString(""));
        if (databaseName == null || databaseName.trim().length() == 0)
            databaseName = decodeString("");

        // connect to an explicit profile
        DatabaseSession result;
        if (profile != null && !profile.equals("")) {
            if (profile.equals(baseSession.getProfile().getProfileName())) {
                result = baseSession;
            } else {
                // open a session for the configured profile and remember the
                // profile name it actually resolved to
                DatabaseSession session = ConnectionManager.connect(profile, null, 1);
                String currentProfile = session.getProfile().getProfileName();
                if (!profile.equals(currentProfile)) {
                    baseSession.getProfile().setParameterValue(decodeString(""), currentProfile);
                }
                result = session;
            }
        } else {
            result = baseSession;
        }
        try {
            result.switchDatabase(databaseName);
        } catch (SQLException e) {
            result = null;
        }
        return result;
    }

    public String getBaseProfileName() {
        return this.getBaseSession().getProfile().getProfileName();
    }

    public String getBaseParameter(String name) {
        return this.getBaseSession().getProfile().getParameterValue(name);
    }

    public String getBaseServerName() {
        return this.getBaseSession().getServerName();
    }

    public String getCurrentProfileName() {
        return this.getCurrentSession().getProfile().getProfileName();
    }

    public String getParameter(String name) {
        return this.getCurrentSession().getProfile().getParameterValue(name);
    }

    public String getInfoA() {
        return this.lookupPair(decodeString(""), decodeString(""));
    }

    /**
     * @see #getInfoA()
     */
    public static String lookupInfoA(Connection conn) {
        return ModelRepository.generateUniqueCode(decodeString(""), decodeString(""), conn);
    }

    public String getInfoB() {
        return this.lookupPair(decodeString(""), decodeString(""));
    }

    /**
     * @see #getInfoB()
     */
    public static String lookupInfoB(Connection conn) {
        return ModelRepository.generateUniqueCode(decodeString(""), decodeString(""), conn);
    }

    public String getInfoC() {
        return this.lookupPair(decodeString(""), decodeString(""));
    }

    /**
     * @see #getInfoC()
     */
    public static String lookupInfoC(Connection conn) {
        return ModelRepository.generateUniqueCode(decodeString(""), decodeString(""), conn);
    }

    /**
     * Looks up the value for the given prefix, which is cut to at most 6
     * characters.
     */
    public String getTruncatedInfo(String prefix) {
        String name = prefix;
        if (name == null)
            name = decodeString("");
        else if (name.length() > 6)
            name = name.substring(0, 6);
        return this.lookupPair(decodeString(""), name);
    }

    /**
     * @see #getTruncatedInfo(String)
     */
    public static String lookupTruncated(String prefix, Connection conn) {
        String name = prefix;
        if (name == null)
            name = decodeString("");
        else if (name.length() > 6)
            name = name.substring(0, 6);
        return ModelRepository.generateUniqueCode(decodeString(""), name, conn);
    }

    public String getInfoD() {
        return this.lookupPair(decodeString(""), decodeString(""));
    }

    /**
     * @see #getInfoD()
     */
    public static String lookupInfoD(Connection conn) {
        return ModelRepository.generateUniqueCode(decodeString(""), decodeString(""), conn);
    }

    public String getInfoE() {
        return this.lookupPair(decodeString(""), decodeString(""));
    }

    /**
     * @see #getInfoE()
     */
    public static String lookupInfoE(Connection conn) {
        return ModelRepository.generateUniqueCode(decodeString(""), decodeString(""), conn);
    }

    public String getInfoF() {
        return this.lookupPair(decodeString(""), decodeString(""));
    }

    /**
     * @see #getInfoF()
     */
    public static String lookupInfoF(Connection conn) {
        return ModelRepository.generateUniqueCode(decodeString(""), decodeString(""), conn);
    }

    /**
     * Looks up the stored value for the given pair on the current connection.
     */
    public String lookupPair(String value, String code) {
        return ModelRepository.generateUniqueCode(value, code, this.getConnection());
    }

    /**
     * Reload the model from the current connection.
     */
    public void refreshInfo() {
        try {
            ModelRepository repository = this.getModel();
            DatabaseAccessor accessor = this.ensureAccessor();
            if (repository != null && accessor != null) repository.loadAll(accessor.getConnection());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ModelRepository getOrLoadModel() throws SQLException {
        if (this.model == null) {
            ModelRepository newInfo = new ModelRepository();
            Connection conn = this.getConnection();
            if (conn != null) {
                newInfo.loadAll(conn);
                this.model = newInfo;
            }
        }
        return this.model;
    }

    public static DatabaseSessionContext getSessionProperty(DatabaseSession session) {
        return (DatabaseSessionContext) session.getProperty(decodeString(""));
    }

    public static DatabaseSessionContext getOrCreateContext(DatabaseSession session) {
        DatabaseSessionContext context = (DatabaseSessionContext) session.getProperty(decodeString(""));
        if (context == null) {
            try {
                DatabaseSession newSession = DatabaseSessionContext.connectToDatabase(session);
                if (newSession != null) {
                    context = new DatabaseSessionContext(newSession, session);
                    session.setProperty(decodeString(""), context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }

    public static DatabaseSessionContext resolveContext(DatabaseSession session) {
        DatabaseSessionContext context = DatabaseSessionContext.getOrCreateContext(session);
        if (context == null) {
            // no context could be created, fall back to a session resolved by
            // the explorer refresher
            DatabaseSession newSession = ExplorerRefresher.resolveSession(null, session);
            if (newSession != null) {
                DatabaseSessionContext newContext = new DatabaseSessionContext(newSession, session);
                session.setProperty(decodeString(""), newContext);
                context = DatabaseSessionContext.getOrCreateContext(session);
            }
        }
        return context;
    }

    public static void setProfileValues(LoginProfile profile, String profileName, String databaseName) {
        profile.setParameterValue(decodeString(""), profileName);
        profile.setParameterValue(decodeString(""), databaseName);
    }

    public MetadataRecord getProfileRecord() throws SQLException {
        ModelRepository repository = this.getOrLoadModel();
        MetadataRecord profile = repository.findLanguage(this.getBaseServerName());
        if (profile == null) {
            profile = repository.getDefaultLanguage();
        }
        return profile;
    }

    public void saveProfileRecords(String database, String serverName) throws SQLException {
        ModelRepository repository = this.model;
        Connection conn = this.getConnection();
        if (conn != null) {
            if (!isServerChanged()) {
                MetadataRecord entry = new MetadataRecord(decodeString(""), database, serverName);
                entry.save(conn);
            }
            MetadataRecord profileRecord;
            if (repository != null) {
                profileRecord = repository.findLanguage(this.getBaseServerName());
            } else {
                profileRecord = DatabaseSessionContext.findProfileRecord(this.currentSession, this.getBaseServerName());
            }
            if (profileRecord != null || this.isServerChanged()) {
                MetadataRecord record = new MetadataRecord(this.getBaseServerName(), database, serverName);
                record.save(conn);
            }
            if (repository != null) {
                repository.loadLanguages(conn);
            }
        }
    }

    /**
     * Find the stored profile record whose name matches the server name. If
     * none matches, the last record with the fallback name is returned, or
     * null if there is none.
     *
     * @param session
     * @param server
     * @return
     */
    public static MetadataRecord findProfileRecord(DatabaseSession session, String server) {
        MetadataRecord result = null;
        ResultSet rs = null;
        try {
            DatabaseAccessor accessor = session.createAccessor(decodeString(""));
            rs = accessor.executeResults(decodeString(""));
            if (rs != null) {
                int numCols = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    String profile = DatabaseUtil.readTrimmed(rs, numCols);
                    if (profile == null) continue;
                    if (profile.equalsIgnoreCase(server)) {
                        result = new MetadataRecord(profile);
                        result.load(rs);
                        break;
                    } else if (profile.equals(decodeString(""))) {
                        result = new MetadataRecord(profile);
                        result.load(rs);
                    }
                }
                rs.close();
            }
        } catch (SQLException e) {
        }
        return result;
    }

    public static MetadataRecord saveProfileRecord(DatabaseSession session, MetadataRecord profile) {
        try {
            DatabaseAccessor accessor = session.createAccessor(decodeString(""));
            accessor.switchDatabase(decodeString(""));
            profile.save(accessor.getConnection());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return profile;
    }

    public int getModelVersion() throws SQLException {
        return this.getOrLoadModel().getSchemaVersion();
    }

    private static String decodeString(String s) {
        char[] ac = s.toCharArray();
        int j = 0;
        while (j < ac.length) {
            char c1;
            switch(j % 5) {
            case 0:
                c1 = 13;
                break;
            case 1:
                c1 = 13;
                break;
            case 2:
                c1 = 7;
                break;
            case 3:
                c1 = 85;
                break;
            default:
                c1 = 27;
                break;
            }
            ac[j] = (char)(ac[j] ^ c1);
            j++;
        }
        return new String(ac);
    }
}
