/* Stand-in for the host studio's IfxTableMetaData (not the real host). */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.tree.DefaultMutableTreeNode;

public class IfxTableMetaData {
    private final DatabaseObject table;

    public IfxTableMetaData(DatabaseObject table) {
        this.table = table;
    }

    /* The table's columns in order, from the JDBC metadata. */
    public TEColumn[] getColumnList() {
        List<TEColumn> list = new ArrayList<>();
        try {
            DatabaseMetaData meta = this.table.getAccessor().getConnection().getMetaData();
            try (ResultSet rs = meta.getColumns(null, this.table.getDatabase(), this.table.getName(), null)) {
                while (rs.next()) {
                    DataType type = ServerStudioUtils.createInformixType(rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"),
                            rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"), "YES".equals(rs.getString("IS_AUTOINCREMENT")));
                    list.add(new Column(rs.getString("COLUMN_NAME"), type, rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls));
                }
            }
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
        return list.toArray(new TEColumn[0]);
    }

    public StorageOptions getStorageOptions() {
        return null;
    }

    /* Compares dotted version strings by their numbers. */
    public static boolean versionEqualOrGreater(String version, String minimum) {
        String[] v = version.split("\\D+");
        String[] m = minimum.split("\\D+");
        for (int i = 0; i < m.length; ++i) {
            int a = i < v.length && !v[i].isEmpty() ? Integer.parseInt(v[i]) : 0;
            int b = m[i].isEmpty() ? 0 : Integer.parseInt(m[i]);
            if (a != b) return a > b;
        }
        return true;
    }

    public static String[] getDBSpaceList(DatabaseAccessor accessor, boolean b) {
        return new String[0];
    }

    private static class Column extends DefaultMutableTreeNode implements TEColumn {
        private final String name;
        private final DataType type;
        private final boolean allowNull;

        Column(String name, DataType type, boolean allowNull) {
            super(name, false);
            this.name = name;
            this.type = type;
            this.allowNull = allowNull;
        }

        public String getName() {
            return this.name;
        }

        public DataType getColumnType() {
            return this.type;
        }

        public boolean isAllowNull() {
            return this.allowNull;
        }
    }
}
