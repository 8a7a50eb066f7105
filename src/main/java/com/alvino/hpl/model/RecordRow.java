/*
 * Carries one stored row of numeric and text attributes with getters and setters. load fills it
 * from a result set by column position. describe joins its non-empty attributes into one line of
 * text. save writes it through a prepared statement together with a record id and an owner id
 * supplied by the caller. Separators, default texts and SQL come from decode, which cycles a
 * five-value key.
 */
package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RecordRow {
    public static final String TEXT_1 = "";
    public static final String TEXT_2 = "";
    public static final String TEXT_3 = "";
    public static final String TEXT_4 = "";
    public static final String TEXT_5 = "";
    public static final String TEXT_6 = "";
    public static final String TEXT_7 = "";
    public static final String TEXT_8 = "";
    public static final String TEXT_9 = "";
    public static final String TEXT_10 = "";
    public static final String TEXT_11 = "";
    public static final String TEXT_12 = "";
    public static final String TEXT_13 = "";
    public static final String TEXT_14 = "";
    public static final String TEXT_15 = "";
    public static final String[] LABEL_VALUES = {decode(""), decode(""), decode(""),
            decode("")};
    public static final String TEXT_16 = "";
    public static final String TEXT_17 = "";
    public static final String TEXT_18 = "";
    public static final String TEXT_19 = "";
    public static final String[] TITLE_VALUES = {decode(""), decode(""), decode("")};

    int id;
    int parentId;
    int categoryId;
    double weight;
    double volume;
    /**
     * These starting values keep title and label non-null for describe, which calls equals on them
     * directly, until load or a setter replaces them.
     */
    String title = decode("");
    String label = decode("");
    String code;
    String note;
    int level;
    int rank;
    String unit;
    String color;
    String size;
    String origin;
    String grade;
    String region;
    String tag;
    public static final String TEXT_20 = "";

    public RecordRow() {
    }

    public int getId() {
        return this.id;
    }

    public int getParentId() {
        return this.parentId;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public double getWeight() {
        return this.weight;
    }

    public double getVolume() {
        return this.volume;
    }

    public String getLabel() {
        return this.label;
    }

    public String getCode() {
        return this.code;
    }

    public String getNote() {
        return this.note;
    }

    public int getLevel() {
        return this.level;
    }

    public int getRank() {
        return this.rank;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getColor() {
        return this.color;
    }

    public String getSize() {
        return this.size;
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getGrade() {
        return this.grade;
    }

    public String getRegion() {
        return this.region;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Columns 1 to 17 are read by position, starting with parentId. id is not read, so it keeps
     * the value it already had. Weight and volume come in through getFloat and are widened to
     * double, so 0.1 stored as a float reads back as 0.10000000149011612.
     */
    public void load(ResultSet set) throws SQLException {
        this.parentId = set.getInt(1);
        this.categoryId = set.getInt(2);
        this.weight = set.getFloat(3);
        this.volume = set.getFloat(4);
        this.title = DatabaseUtil.readTrimmed(set, 5);
        this.label = DatabaseUtil.readTrimmed(set, 6);
        this.code = DatabaseUtil.readTrimmed(set, 7);
        this.note = DatabaseUtil.readTrimmed(set, 8);
        this.level = set.getInt(9);
        this.rank = set.getInt(10);
        this.unit = DatabaseUtil.readTrimmed(set, 11);
        this.color = DatabaseUtil.readTrimmed(set, 12);
        this.size = DatabaseUtil.readTrimmed(set, 13);
        this.origin = DatabaseUtil.readTrimmed(set, 14);
        this.grade = DatabaseUtil.readTrimmed(set, 15);
        this.region = DatabaseUtil.readTrimmed(set, 16);
        this.tag = DatabaseUtil.readTrimmed(set, 17);
    }

    public String describe() {
        // Sections are appended in a fixed order, and each one is skipped when its value is empty
        // or zero. 100 is only the starting capacity; the buffer grows as needed.
        StringBuffer buffer = new StringBuffer(100);
        // label and title are tested by equality against a decoded text, instead of the
        // null-and-empty checks used from tag onward.
        if (!this.label.equals(decode(""))) {
            buffer.append(this.getLabel());
            buffer.append(decode(""));
        }

        if (!this.getTitle().equals(decode(""))) {
            buffer.append(this.getTitle() + decode(""));
        }

        if (this.getTag() != null && !"".equals(this.getTag())) {
            // The tag section is the only one ended by a literal ';' instead of a decoded
            // separator.
            buffer.append(this.getTag() + ';');
        }

        // Numeric sections are left out when they are zero, so a stored 0 never shows. An int plus
        // a String concatenates, so categoryId 3 gives "3" followed by the decoded suffix.
        if (this.getCategoryId() != 0) {
            buffer.append(this.getCategoryId() + decode(""));
        }

        if (this.getLevel() != 0) {
            buffer.append(this.getLevel() + decode(""));
        }

        if (this.getOrigin() != null && !"".equals(this.getOrigin())) {
            buffer.append(decode("") + this.getOrigin() + decode(""));
        }

        if (this.getCode() != null && !"".equals(this.getCode())) {
            buffer.append(decode("") + this.getCode() + decode(""));
        }

        if (this.getUnit() != null && !"".equals(this.getUnit())) {
            buffer.append(decode("") + this.getUnit() + decode(""));
        }

        // Doubles print through Double.toString, so a volume of 2.5 appears as 2.5, and one read
        // back from float 0.1 appears as 0.10000000149011612.
        if (this.getVolume() != 0.0D) {
            buffer.append(decode("") + this.getVolume() + decode(""));
        }

        if (this.getWeight() != 0.0D) {
            buffer.append(decode("") + this.getWeight() + decode(""));
        }

        if (this.getNote() != null && !"".equals(this.getNote())) {
            buffer.append(decode("") + this.getNote() + decode(""));
        }

        if (this.getRank() != 0) {
            buffer.append(decode("") + this.getRank() + decode(""));
        }

        return buffer.toString();
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void save(Connection connection, int recordId, int ownerId) throws SQLException {
        // The statement is prepared before the try, so a failure here leaves nothing to close.
        // Once it is prepared, finally closes it whether binding or execute fails.
        PreparedStatement statement = connection.prepareStatement(decode(""));
        try {
            // There are eighteen parameters. The caller's ownerId and recordId take positions 1
            // and 2, so the parentId field is never bound. The other sixteen follow load's column
            // order from categoryId to tag, each shifted one position later.
            DatabaseUtil.bindInt(statement, 1, ownerId);
            DatabaseUtil.bindInt(statement, 2, recordId);
            DatabaseUtil.bindInt(statement, 3, this.getCategoryId());
            // Weight and volume are narrowed to float, so precision beyond float is lost on save,
            // matching the getFloat reads in load.
            DatabaseUtil.bindFloat(statement, 4, (float) this.getWeight());
            DatabaseUtil.bindFloat(statement, 5, (float) this.getVolume());
            DatabaseUtil.bindString(statement, 6, this.getTitle());
            DatabaseUtil.bindString(statement, 7, this.getLabel());
            DatabaseUtil.bindString(statement, 8, this.getCode());
            DatabaseUtil.bindString(statement, 9, this.getNote());
            DatabaseUtil.bindInt(statement, 10, this.getLevel());
            DatabaseUtil.bindInt(statement, 11, this.getRank());
            DatabaseUtil.bindString(statement, 12, this.getUnit());
            DatabaseUtil.bindString(statement, 13, this.getColor());
            DatabaseUtil.bindString(statement, 14, this.getSize());
            DatabaseUtil.bindString(statement, 15, this.getOrigin());
            DatabaseUtil.bindString(statement, 16, this.getGrade());
            DatabaseUtil.bindString(statement, 17, this.getRegion());
            DatabaseUtil.bindString(statement, 18, this.getTag());
            statement.execute();
        } finally {
            statement.close();
        }
    }

    // Decodes an obfuscated string literal by XOR-ing each char with a 5-char repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;
        // This is the same XOR scheme as in DatedRecord but with its own key cycle; for example,
        // index 6 gives 6 % 5 = 1, so key 122.
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
