/*
 * Holds one column of a stored table definition: its position, data type, name and an optional
 * RecordRow detail. TableModel2.loadColumns fills the position, type, name and stored id from a
 * query and then calls load, which fetches at most one detail row keyed by the stored id and the
 * position. save writes the column row and then its detail, and delete removes the row keyed by
 * stored id and position. load and delete read the position field, so setStoredId and setPosition
 * must be called before them.
 */
package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * copy relies on this class implementing Cloneable so that clone does not throw.
 */
public class ColumnModel extends BaseEntity implements Cloneable {
    public static final String EMPTY_TEXT_D;
    public static final String EMPTY_TEXT_H;
    int position;
    String dataType;
    String name;
    private RecordRow detail;

    static {
        EMPTY_TEXT_D = "";
        EMPTY_TEXT_H = "";
    }


    /**
     * Joins position, name and dataType between fixed separator pieces; a null name or type
     * appears as the text null, as StringBuffer.append does for a null String.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(decode(""));
        buff.append(position);
        buff.append("");
        buff.append(name);
        buff.append(decode(""));
        buff.append(dataType);
        buff.append("");

        return buff.toString();
    }

    /**
     * Returns null rather than passing on CloneNotSupportedException, so TableModel2.copy would
     * then add a null entry to its column list.
     */
    public ColumnModel copy() {
        try {
            return (ColumnModel) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public int getPosition() {
        return position;
    }

    public int getStoredId() {
        return entityId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Binds entityId, then the position field. Only the first returned row is used, and when no
     * row comes back the detail keeps whatever value it held before.
     */
    public void load(Connection conn) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(decode(""));

        ResultSet rs = null;
        try {
            ps.setInt(1, entityId);
            ps.setInt(2, position);
            rs = ps.executeQuery();
            if (rs != null && rs.next()) {
                RecordRow rowModel = new RecordRow();
                rowModel.load(rs);
                detail = rowModel;
            }
        } finally {
            // The result set is closed before its statement, and the finally block closes both
            // even when RecordRow.load throws.
            if (rs != null) rs.close();
            ps.close();
        }

    }

    public RecordRow getDetail() {
        return detail;
    }

    public void setDetail(RecordRow detail) {
        this.detail = detail;
    }

    /**
     * Binds the position argument, not the field, and hands the same value to the detail.
     * TableModel2.save passes each column's 1-based list index here, so the position field itself
     * is left unchanged.
     */
    public void save(Connection conn, int position) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(decode(""));
        try {
            DatabaseUtil.bindInt(ps, 1, getRecordId());
            DatabaseUtil.bindInt(ps, 2, position);
            DatabaseUtil.bindString(ps, 3, getDataType());
            DatabaseUtil.bindString(ps, 4, getName());
            ps.execute();

            // This local shadows the field. A column with no detail writes only its own row, and
            // the detail is written only after that row's statement has run.
            RecordRow detail = getDetail();
            if (detail != null) detail.save(conn, position, getRecordId());

        } finally {
            ps.close();
        }
    }

    /**
     * Binds entityId and the position field, unlike save, which binds its position argument and
     * getRecordId.
     */
    public void delete(Connection conn) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(decode(""));
        try {
            ps.setInt(1, entityId);
            ps.setInt(2, position);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    public void setStoredId(int entityId) {
        this.entityId = entityId;
    }

    // Restores a string literal kept in encoded form.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 11;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars);
    }
}
