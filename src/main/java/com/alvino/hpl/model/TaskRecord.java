/*
 * Holds one task row's id, label, code, description and count, and writes it to a database through
 * a prepared statement. The SQL text and the value that isBlankCode and isDefaultCode compare
 * against are both built by applyMask at run time. insert uses a connection that the caller
 * supplies and a sequence number.
 */
package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TaskRecord {
    int id;
    String label;
    String description;
    String code;
    /**
     * The constructor does not set this, so it stays 0 until setCount is called, and insert writes
     * that value.
     */
    int count;

    public static final String QUERY_PART_A = "";
    public static final String QUERY_PART_B = "";

    public TaskRecord(int id, String label, String code, String description) {
        this.id = id;
        this.label = label;
        this.code = code;
        this.description = description;
    }

    public int getId() { return id; }
    public String getDescription() { return description; }
    public String getCode() { return code; }
    /**
     * A null code gives false rather than an exception, because equals is called on the masked
     * string.
     */
    public boolean isBlankCode() { return applyMask("").equals(code); }
    public boolean isDefaultCode() { return applyMask("").equals(code); }
    public String getLabel() { return label; }
    public void setCode(String s) { code = s; }
    public void setDescription(String s) { description = s; }
    public void setLabel(String s) { label = s; }
    public int getCount() { return count; }
    public void setCount(int n) { count = n; }

    /**
     * Binds count, sequenceNumber, label, code and description to parameters 1 to 5 in that order,
     * so the SQL placeholders must follow that order.
     */
    public void insert(Connection connection, int sequenceNumber) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(applyMask(""));
        try {
            DatabaseUtil.bindInt(statement, 1, getCount());
            DatabaseUtil.bindInt(statement, 2, sequenceNumber);
            DatabaseUtil.bindString(statement, 3, label);
            DatabaseUtil.bindString(statement, 4, getCode());
            DatabaseUtil.bindString(statement, 5, getDescription());
            statement.execute();
        } finally {
            statement.close();
        }
    }

    public static final String QUERY_PART_H = "";
    public static final String QUERY_PART_I = "";

    // XOR-decodes an obfuscated string literal with a repeating five-value key.
    private static String applyMask(String s) {
        char[] v = s.toCharArray();
        // A single character takes the n == 0 test and leaves after one pass by setting n to the
        // length. For example, "A" (65) at position 0 becomes 65 ^ 25 = 88, "X".
        boolean d = v.length != 1;
        for (int n = 0; d ? n < v.length : n == 0; n++) {
            char c = v[n];
            // Position mod 5 picks 25, 26, 3, 90 or 60, so position 5 uses 25 again; XOR undoes
            // itself, so masking twice returns the input.
            switch (n % 5) {
                case 0: c ^= 25; break;
                case 1: c ^= 26; break;
                case 2: c ^= 3; break;
                case 3: c ^= 90; break;
                default: c ^= 60; break;
            }
            v[n] = c;
            if (!d) {
                n = v.length;
            }
        }
        return new String(v);
    }
}
