/*
 * Holds one item row (key, name, type code, quantity, weight, height, depth, size) and moves it
 * between JDBC and memory. load reads eight columns in order, and insert binds nine parameters,
 * adding a position and a sequence supplied by the caller. Types are stored as integer codes, and
 * a static map from names to codes lets setTypeName and findTypeName translate in both directions.
 * Five static arrays list subsets of the type names, each starting with DEFAULT_TYPE_NAME. Several
 * accessors are aliases over the same fields.
 */
package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class OrderItem {
    public static final String COLUMN_CONST_A = "";
    public static final String COLUMN_CONST_B = "";

    /**
     * These names must be initialized before the arrays and the static block below, which read
     * them; Java runs static initializers in text order, so moving these lines after them would
     * put nulls in the arrays and the map.
     */
    public static String DEFAULT_TYPE_NAME = applyMask("");
    public static String TYPE_BETA = applyMask("");
    public static String TYPE_GAMMA = applyMask("");
    public static String TYPE_DELTA = applyMask("");
    public static String TYPE_EPSILON = applyMask("");

    public static final String COLUMN_CONST_H = "";
    public static final String COLUMN_CONST_I = "";
    public static final String COLUMN_CONST_J = "";
    public static final String COLUMN_CONST_K = "";
    public static final String COLUMN_CONST_L = "";
    public static final String COLUMN_CONST_M = "";
    public static final String COLUMN_CONST_N = "";
    public static final String COLUMN_CONST_O = "";
    public static final String COLUMN_CONST_P = "";
    public static final String COLUMN_CONST_Q = "";
    public static final String COLUMN_CONST_R = "";
    public static final String COLUMN_CONST_S = "";
    public static final String COLUMN_CONST_T = "";
    public static final String COLUMN_CONST_U = "";
    public static final String COLUMN_CONST_V = "";
    public static final String COLUMN_CONST_W = "";
    public static final String COLUMN_CONST_X = "";
    public static final String COLUMN_CONST_Y = "";
    public static final String COLUMN_CONST_Z = "";
    public static final String COLUMN_CONST_UA = "";
    public static final String COLUMN_CONST_UB = "";
    public static final String COLUMN_CONST_UC = "";
    public static final String COLUMN_CONST_UD = "";
    public static final String COLUMN_CONST_UE = "";
    public static final String COLUMN_CONST_UF = "";
    public static final String COLUMN_CONST_UG = "";
    public static final String COLUMN_CONST_UH = "";
    public static final String COLUMN_CONST_UI = "";
    public static final String COLUMN_CONST_UJ = "";
    public static final String COLUMN_CONST_UK = "";
    public static final String COLUMN_CONST_UL = "";
    public static final String COLUMN_CONST_UM = "";
    public static final String COLUMN_CONST_UN = "";
    public static final String COLUMN_CONST_UO = "";
    public static final String COLUMN_CONST_UP = "";
    public static final String COLUMN_CONST_UQ = "";

    public static final Object[] TYPE_NAMES_LONG = { DEFAULT_TYPE_NAME, TYPE_EPSILON, applyMask(""), applyMask(""), applyMask(""), TYPE_DELTA, TYPE_BETA, applyMask(""), applyMask(""), applyMask(""), applyMask("") };
    public static final Object[] TYPE_NAMES_WIDE = { DEFAULT_TYPE_NAME, TYPE_DELTA, applyMask(""), applyMask(""), applyMask(""), applyMask(""), applyMask(""), applyMask(""), applyMask(""), applyMask(""), applyMask(""), applyMask(""), applyMask(""), applyMask(""), applyMask("") };
    public static final Object[] TYPE_NAMES_SHORT = { DEFAULT_TYPE_NAME, applyMask(""), applyMask(""), applyMask("") };
    public static final Object[] TYPE_NAMES_MEDIUM = { DEFAULT_TYPE_NAME, applyMask(""), applyMask(""), applyMask(""), applyMask(""), applyMask("") };
    public static final Object[] TYPE_NAMES_MINIMAL = { DEFAULT_TYPE_NAME, applyMask("") };

    /**
     * load does not read position; it is set only through setPosition and bound as the first
     * insert parameter.
     */
    int position;
    /**
     * Starts at 1, the same code that lookupTypeCode returns for null or unknown names and that
     * DEFAULT_TYPE_NAME maps to.
     */
    int type = 1;
    int key;
    int quantity;
    String name;
    int weight;
    int height;
    int depth;
    String size;

    /**
     * Maps type names to Integer codes. Lookups lower-case their argument, so only keys that are
     * already lower-case can be matched. No name maps to codes 17, 29, 31, 33, 38, 41 or 47.
     */
    private static HashMap typeCodesByName = new HashMap();
    static {
        typeCodesByName.put(DEFAULT_TYPE_NAME, new Integer(1));
        typeCodesByName.put(TYPE_BETA, new Integer(2));
        typeCodesByName.put(TYPE_GAMMA, new Integer(3));
        typeCodesByName.put(TYPE_DELTA, new Integer(4));
        typeCodesByName.put(TYPE_EPSILON, new Integer(5));
        typeCodesByName.put(applyMask(""), new Integer(6));
        typeCodesByName.put(applyMask(""), new Integer(7));
        typeCodesByName.put(applyMask(""), new Integer(8));
        typeCodesByName.put(applyMask(""), new Integer(9));
        typeCodesByName.put(applyMask(""), new Integer(10));
        typeCodesByName.put(applyMask(""), new Integer(11));
        typeCodesByName.put(applyMask(""), new Integer(12));
        typeCodesByName.put(applyMask(""), new Integer(13));
        typeCodesByName.put(applyMask(""), new Integer(14));
        typeCodesByName.put(applyMask(""), new Integer(15));
        typeCodesByName.put(applyMask(""), new Integer(16));
        typeCodesByName.put(applyMask(""), new Integer(18));
        typeCodesByName.put(applyMask(""), new Integer(19));
        typeCodesByName.put(applyMask(""), new Integer(20));
        typeCodesByName.put(applyMask(""), new Integer(21));
        typeCodesByName.put(applyMask(""), new Integer(22));
        typeCodesByName.put(applyMask(""), new Integer(23));
        typeCodesByName.put(applyMask(""), new Integer(24));
        typeCodesByName.put(applyMask(""), new Integer(25));
        // Three names share code 26, so findTypeName for 26 returns whichever of them the
        // HashMap's iteration order reaches first.
        typeCodesByName.put(applyMask(""), new Integer(26));
        typeCodesByName.put(applyMask(""), new Integer(26));
        typeCodesByName.put(applyMask(""), new Integer(26));
        typeCodesByName.put(applyMask(""), new Integer(27));
        typeCodesByName.put(applyMask(""), new Integer(28));
        typeCodesByName.put(applyMask(""), new Integer(30));
        typeCodesByName.put(applyMask(""), new Integer(32));
        typeCodesByName.put(applyMask(""), new Integer(34));
        typeCodesByName.put(applyMask(""), new Integer(35));
        typeCodesByName.put(applyMask(""), new Integer(36));
        typeCodesByName.put(applyMask(""), new Integer(37));
        typeCodesByName.put(applyMask(""), new Integer(39));
        typeCodesByName.put(applyMask(""), new Integer(40));
        typeCodesByName.put(applyMask(""), new Integer(42));
        typeCodesByName.put(applyMask(""), new Integer(43));
        typeCodesByName.put(applyMask(""), new Integer(44));
        typeCodesByName.put(applyMask(""), new Integer(45));
        typeCodesByName.put(applyMask(""), new Integer(46));
        typeCodesByName.put(applyMask(""), new Integer(48));
    }

    public void load(ResultSet resultSet) throws SQLException {
        // Expected column order: 1 key, 2 name, 3 type, 4 quantity, 5 weight, 6 height, 7 depth, 8
        // size. The two string columns go through DatabaseUtil.readTrimmed.
        key = resultSet.getInt(1);
        name = DatabaseUtil.readTrimmed(resultSet, 2);
        type = resultSet.getInt(3);
        quantity = resultSet.getInt(4);
        weight = resultSet.getInt(5);
        height = resultSet.getInt(6);
        depth = resultSet.getInt(7);
        size = DatabaseUtil.readTrimmed(resultSet, 8);
    }

    public void setTypeName(String s) { type = lookupTypeCode(s); }

    /**
     * Null and unknown names both give 1. Input is lower-cased first, so mixed-case input can
     * still find a lower-case key.
     */
    private int lookupTypeCode(String name) {
        if (name == null) {
            return 1;
        }
        name = name.toLowerCase();
        Object o = typeCodesByName.get(name);
        if (o != null) {
            return (Integer) o;
        }
        return 1;
    }

    /**
     * Reverse lookup by a linear scan over every map entry. It returns null when no name carries
     * the current code, for example after setType(17) or a loaded code that has no mapping.
     */
    public String findTypeName() {
        Object[] keys = typeCodesByName.keySet().toArray();
        for (int n = 0; n < keys.length; n++) {
            Integer v = (Integer) typeCodesByName.get(keys[n]);
            // v is unboxed for the comparison, so values are compared, not Integer references.
            if (v != null && v == getType()) {
                return (String) keys[n];
            }
        }
        return null;
    }

    public int getType() { return type; }
    public void setPosition(int i) { position = i; }
    public void setKey(int i) { key = i; }
    public void setName(String s) { name = s; }
    public void setType(int i) { type = i; }
    public void setQuantity(int i) { quantity = i; }
    public void setWeight(int i) { weight = i; }
    public void setHeight(int i) { height = i; }
    public void setDepth(int i) { depth = i; }
    public void setSize(String s) { size = s; }
    public int getQuantity() { return quantity; }
    public int getWeight() { return weight; }
    public String getName() { return name; }
    public int getPosition() { return position; }
    public int getKey() { return key; }
    public int getHeight() { return height; }
    public int getDepth() { return depth; }
    public String getSize() { return size; }
    /**
     * Round trips through type names: setValue with an unknown name sets code 1, after which
     * getValue returns a name mapped to 1.
     */
    public String getValue() { return findTypeName(); }
    public void setValue(String s) { setTypeName(s); }
    public String getDescription() { return size; }
    public void setDescription(String s) { size = s; }
    /**
     * Aliases over the same fields: length is quantity, precision is weight and scale is height,
     * and description reads and writes size.
     */
    public int getLength() { return quantity; }
    public int getPrecision() { return weight; }
    public int getScale() { return height; }

    /**
     * Binds position first, then the sequence, then the fields in load's column order. Each
     * field's parameter index is therefore its load column plus one; for example, size is column 8
     * and parameter 9. The statement is closed even when execution fails.
     */
    public void insert(Connection connection, int sequence) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(applyMask(""));
        try {
            DatabaseUtil.bindInt(statement, 1, getPosition());
            DatabaseUtil.bindInt(statement, 2, sequence);
            DatabaseUtil.bindString(statement, 3, getName());
            DatabaseUtil.bindInt(statement, 4, getType());
            DatabaseUtil.bindInt(statement, 5, getQuantity());
            DatabaseUtil.bindInt(statement, 6, getWeight());
            DatabaseUtil.bindInt(statement, 7, getHeight());
            DatabaseUtil.bindInt(statement, 8, getDepth());
            DatabaseUtil.bindString(statement, 9, getSize());
            statement.execute();
        } finally {
            statement.close();
        }
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key.
    private static String applyMask(String s) {
        char[] v = s.toCharArray();
        // For a one-char array the loop condition is n == 0, and after that char is processed n is
        // set to the length, so the loop ends. For example, with length 1, index 0 is XORed with
        // 81, n becomes 1 and then 2, and the test fails. Any other length walks every char.
        boolean d = v.length != 1;
        for (int n = 0; d ? n < v.length : n == 0; n++) {
            char c = v[n];
            // The key follows n % 5; for example, index 6 gives 6 % 5 = 1 and key 126.
            switch (n % 5) {
                case 0: c ^= 81; break;
                case 1: c ^= 126; break;
                case 2: c ^= 27; break;
                case 3: c ^= 43; break;
                default: c ^= 46; break;
            }
            v[n] = c;
            if (!d) {
                n = v.length;
            }
        }
        return new String(v);
    }
}
