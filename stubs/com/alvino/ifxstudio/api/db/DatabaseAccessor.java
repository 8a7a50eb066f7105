/* Stand-in for the host studio's DatabaseAccessor (not the real host). */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface DatabaseAccessor {
    DatabaseSession getSession();

    Connection getConnection();

    String getDatabase();

    String[] getDatabases() throws SQLException;

    void switchDatabase(String database) throws SQLException;

    void executeImmediate(String sql) throws SQLException;

    ResultSet executeResults(String sql) throws SQLException;

    DatabaseObject findTable(String name, String owner, String database) throws SQLException;

    DatabaseObject[] getTables(boolean refresh) throws SQLException;

    DatabaseAccessor prepare(String sql) throws SQLException;

    PreparedStatement getPreparedStatement();

    IfxTableMetaData getTableMetaData(DatabaseObject table);
}
