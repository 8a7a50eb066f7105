/* Stand-in for the host studio's DatabaseSession (not the real host). */
package com.alvino.ifxstudio.api.db;

import java.sql.SQLException;

public interface DatabaseSession {
    public static final String PROFILE_NAME = "PROFILE_NAME";

    LoginProfile getProfile();

    DatabaseAccessor createAccessor();

    DatabaseAccessor createAccessor(String database) throws SQLException;

    String getCurrentDatabase();

    String getServerName();

    Object getProperty(String key);

    void setProperty(String key, Object value);

    void switchDatabase(String database) throws SQLException;

    boolean isConnected();

    void createDatabaseObject(int type, String database);

    LoginProfile getLoginParameters();

    String getServerVersion();
}
