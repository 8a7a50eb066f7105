/*
 * Represents a stored routine: order, name, table, owner, an active flag and body text. save
 * inserts when entityId is -1 and updates otherwise, fills a missing name from
 * DatabaseSessionContext, and after an insert reads back the generated id. load fetches by
 * entityId and throws if no row exists, and delete runs two statements and then resets entityId to
 * -1. TableModel2 keeps one as its source, and buildOutputColumns prepares its body to describe
 * output columns. Instances compare by name.
 */
package com.alvino.hpl.model;

import com.alvino.hpl.explorer.DatabaseSessionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RoutineModel extends BaseEntity implements Comparable, Persistable {

    public static final String EMPTY_TEXT_D;
    public static final String EMPTY_TEXT_E;
    int order;
    String name;
    String table;
    String owner;
    boolean active;
    String body;

    public RoutineModel() {
    }

    public RoutineModel(int entityId) {
        super(entityId);
    }

    public RoutineModel(String name, String body, String table) {
        this.name = name;
        this.body = body;
        this.table = table;
    }

    /**
     * Builds an unsaved model with entityId -1 so that the next save inserts it. Only order is
     * set, so the null name is filled in by save.
     */
    public static final RoutineModel forOrder(int order) {
        RoutineModel model = new RoutineModel(-1);
        model.order = order;

        return model;
    }

    /**
     * A name counts as set only when it is non-null, non-empty and different from one fixed value;
     * in any other case save replaces it.
     */
    public boolean isNamed() {
        return (name != null && name.length() > 0 && !name.equals(decode("")));
    }

    public void save(Connection conn) throws SQLException {

        // The replacement name comes from lookupTruncated for the table, using the same
        // connection, so table should be set before saving.
        if (!isNamed())
            name = DatabaseSessionContext.lookupTruncated(table, conn);

        boolean isInsert;
        PreparedStatement ps = null;
        // An entityId of -1 marks a row that has never been stored, and it selects the insert
        // statement.
        if (entityId == -1) {
            isInsert = true;
            ps = conn.prepareStatement(decode(""));
        } else {
            isInsert = false;
            ps = conn.prepareStatement(decode(""));
        }

        try {
            DatabaseUtil.bindInt(ps, 1, order);
            DatabaseUtil.bindString(ps, 2, name);
            DatabaseUtil.bindString(ps, 3, table);
            DatabaseUtil.bindString(ps, 4, owner);
            // The flag is stored as 'Y' or 'N'. readRow treats only 'Y' as true, so any other
            // stored character loads as inactive.
            DatabaseUtil.bindChar(ps, 5, active ? 'Y' : 'N');
            DatabaseUtil.bindAsciiString(ps, 6, body);
            // The update takes a seventh parameter, entityId, as its key. The insert binds only
            // the first six.
            if (!isInsert) {
                ps.setInt(7, entityId);
            }

            ps.executeUpdate();
        } finally {
            ps.close();
        }

        Statement stmt;
        ResultSet rs;
        // After an insert, a separate statement reads the generated id from the first column of
        // its first row. If no row comes back, entityId stays -1 and the next save inserts again.
        if (isInsert) {
            stmt = conn.createStatement();
            try {
                rs = stmt.executeQuery(decode(""));
                if (rs != null && rs.next()) {
                    entityId = rs.getInt(1);
                }
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * The missing-row error message puts entityId between two fixed pieces of text.
     */
    public void load(Connection conn) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(decode(""));

        ResultSet rs = null;
        try {
            ps.setInt(1, entityId);
            rs = ps.executeQuery();
            if (rs == null || !rs.next())
                throw new SQLException(decode("") + entityId + decode(""));

            readRow(rs);
        } finally {
            if (rs != null) rs.close();
            ps.close();
        }
    }

    /**
     * Expects the columns in this order: id, order, name, table, owner, active flag, body. It also
     * overwrites entityId with column 1.
     */
    void readRow(ResultSet rs) throws SQLException {
        entityId = rs.getInt(1);
        order = rs.getInt(2);
        name = DatabaseUtil.readTrimmed(rs, 3);
        table = DatabaseUtil.readTrimmed(rs, 4);
        owner = DatabaseUtil.readTrimmed(rs, 5);
        active = DatabaseUtil.readChar(rs, 6) == 'Y';
        body = DatabaseUtil.readTrimmed(rs, 7);
    }

    /**
     * Both statements are keyed on the same entityId, and the first is closed before ps is reused.
     * The finally block sets entityId to -1 even when a statement fails, so a later save inserts a
     * new row.
     */
    public void delete(Connection conn) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(decode(""));

        try {
            ps.setInt(1, entityId);
            ps.executeUpdate();
            ps.close();

            ps = conn.prepareStatement(decode(""));
            ps.setInt(1, entityId);
            ps.executeUpdate();

        } finally {
            entityId = -1;
            ps.close();
        }
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getTable() {
        return table;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isActive() {
        return active;
    }

    public String getBody() {
        return body;
    }

    /**
     * getSql returns the body, and getSourceName and getLabel both return the name.
     */
    public String getSql() { return body; }
    public String getSourceName() { return name; }
    public String getLabel() { return name; }
    public void setOrder(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Orders by name only. A null name on this object, or an argument that is not a RoutineModel,
     * makes this throw.
     */
    public int compareTo(Object other) {
        RoutineModel otherModel = (RoutineModel) other;
        return this.name.compareTo(otherModel.getName());
    }

    // Restores a string literal kept in encoded form.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 125;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars);
    }

    static {
        EMPTY_TEXT_D = "";
        EMPTY_TEXT_E = "";
    }
}
