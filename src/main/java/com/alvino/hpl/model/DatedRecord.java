/*
 * Holds one dated row of six values, a code, two ints, a start and end date and a note, filled
 * from a query result by load and written back by save. save first runs a statement that binds all
 * six values; if that throws SQLException it runs a second statement that binds only the note,
 * count and code, in that order. Statement texts come from decode.
 */
package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DatedRecord {
    String code;
    int count;
    int number;
    Date startDate;
    Date endDate;
    String note;

    public DatedRecord(Document document) {
    }

    public DatedRecord() {
    }

    /**
     * Columns 1 to 6 are read by position, so the query must select code, count, number, start
     * date, end date and note in exactly this order, with the cursor already on a row.
     */
    public void load(ResultSet set) throws SQLException {
        this.code = DatabaseUtil.readTrimmed(set, 1);
        this.count = set.getInt(2);
        this.number = set.getInt(3);
        this.startDate = set.getDate(4);
        this.endDate = set.getDate(5);
        this.note = DatabaseUtil.readTrimmed(set, 6);
    }

    public String getNote() {
        return this.note;
    }

    public void save(Connection connection) throws SQLException {
        PreparedStatement statement = null;
        // Any SQLException from preparing, binding or executing the first statement leads to the
        // fallback; an exception thrown by the fallback itself propagates to the caller.
        try {
            statement = connection.prepareStatement(decode(""));
            statement.setString(1, this.code);
            statement.setInt(2, this.count);
            statement.setInt(3, this.number);
            statement.setDate(4, this.startDate);
            statement.setDate(5, this.endDate);
            statement.setString(6, this.note);
            statement.execute();
        } catch (SQLException e) {
            // The first statement failed; fall back to the alternative statement.
            if (statement != null) {
                // The first statement is closed here because the variable is reassigned next, and
                // finally closes only the statement it holds last.
                statement.close();
            }
            statement = connection.prepareStatement(decode(""));
            statement.setString(1, this.note);
            statement.setInt(2, this.count);
            statement.setString(3, this.code);
            statement.execute();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }

    }

    // Decodes an obfuscated string literal by XOR-ing each char with a 5-char repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;
        // XOR with the key picked by index % 5 is its own inverse, so applying the method twice
        // returns the input and the length never changes; for example, index 7 gives 7 % 5 = 2, so
        // key 123.
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
