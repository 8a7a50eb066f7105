/*
 * Order holds an order record's header fields, a Vector of OrderItem lines and an optional Section
 * attachment, and copies them to and from a database over a JDBC Connection. save writes the
 * header with one statement when entityId is -1 and another otherwise, reads back the new id after
 * the first kind, runs a further statement keyed by the id, re-inserts every current item numbered
 * from 1, and then saves the attachment if it has content. load fills the header from one row
 * through readFields. loadItems appends stored lines to items. delete runs three statements keyed
 * by entityId and resets entityId to -1.
 */
package com.alvino.hpl.model;

import com.alvino.hpl.util.ServerInfoReport;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

/**
 * Orders compare by entityId, and the header, lines and attachment persist through the Persistable
 * methods below.
 */
public class Order extends BaseEntity implements Comparable, Persistable {

    public static final String sqlInsert = "";
    public static final String sqlUpdate = "";
    public static final String sqlDelete = "";
    public static final String sqlSelect = "";
    public static final String sqlSelectItems = "";
    public static final String sqlSelectAttachment = "";
    public static final String sqlSelectNextId = "";
    public static final String sqlNextId = "";
    static final String sqlDeleteItems = "";
    public static final String sqlDeleteAttachment = "";
    /**
     * Bound as parameter 1 on save and read from column 1, separate from entityId.
     */
    int key;
    String code;
    String name = decrypt("");
    String searchName = decrypt("");
    String category = decrypt("");
    String reference = decrypt("");
    /**
     * Read from column 7 by readFields, but save binds getTotal() in that slot, so the stored
     * value is recomputed on every save.
     */
    int sortOrder;
    String notes;
    String description = decrypt("");
    /**
     * Stays -1 until setRevision is called; no persistence method here reads or writes it.
     */
    private int revision = -1;

    String street = decrypt("");
    String city = decrypt("");
    String region = "";
    String postcode = decrypt("");
    String phone;
    String email = decrypt("");
    String fax;
    String website = decrypt("");
    boolean enabled;

    /**
     * Raw Vector of OrderItem whose index is the item's position; save numbers items by index + 1.
     */
    Vector items = new Vector();

    private Section attachment;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    /**
     * An id of -1 marks an unsaved order, and its names are reset through clearNames.
     */
    public Order(int id) {
        super(id);
        items = new Vector();
        if(id == -1) {
            clearNames();
        }
    }

    public static Order createNew() {
        return new Order(-1);
    }

    public static Order forId(int id) {
        return new Order(id);
    }

    public void clearNames() {
        this.name = decrypt("");
        this.searchName = decrypt("");
    }

    public int itemCount() {
        // Guards against a null items Vector, giving 0.
        return items != null ? items.size() : 0;
    }

    public void sortItems() {
        Collections.sort(items, new OrderSorter(this));
    }

    public OrderItem getItem(int ri) {
        // Casts without a check, so a non-OrderItem element or an index outside 0..itemCount()-1
        // throws.
        return (OrderItem) items.get(ri);
    }

    public OrderItem getEntry(int ri) { return getItem(ri); }
    public int getEntryCount() { return itemCount(); }
    public String getType() { return getSearchName(); }
    /**
     * Goes through setName, so the type also replaces searchName and can overwrite street and
     * region.
     */
    public void setType(String type) { setName(type); }
    public int getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSearchName() {
        return searchName;
    }

    public String getCategory() {
        return category;
    }

    public String getReference() {
        return reference;
    }

    /**
     * Sums item quantities only when searchName matches one of two fixed values; otherwise the
     * total is 0. For quantities 2 and 5 a matching order gives 7.
     */
    public int getTotal() {
        int total = 0;
        if(decrypt("").equals(getSearchName()) || decrypt("").equals(getSearchName())) {
            for(int i = 0; i < itemCount(); i++) {
                total += getItem(i).getQuantity();
            }
        }
        return total;
    }

    public String getNotes() {
        return notes;
    }

    public String getDescription() {
        return description;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Section getAttachment() {
        return attachment;
    }

    /**
     * The id as text is appended to a statement in save and becomes the attachment's type.
     */
    public String getIdentity() { return String.valueOf(entityId); }
    public int getSequence() { return entityId; }
    public int getKeyValue() { return entityId; }
    public String getExpression() { return description; }
    public void save(Connection conn) throws SQLException {
        PreparedStatement stmt;
        boolean insert = false;

        // An id of -1 selects the insert statement; any other id selects the one that takes the id
        // as parameter 19.
        if(entityId == -1) {
            insert = true;
            stmt = conn.prepareStatement(decrypt(""));
        } else {
            stmt = conn.prepareStatement(decrypt(""));
        }

        try {
            // Positions 1 to 18 must follow the column order of both statements, with position 7
            // taking the computed total.
            DatabaseUtil.bindInt(stmt, 1, key);
            DatabaseUtil.bindString(stmt, 2, code);
            DatabaseUtil.bindString(stmt, 3, name);
            DatabaseUtil.bindString(stmt, 4, searchName);
            DatabaseUtil.bindString(stmt, 5, category);
            DatabaseUtil.bindString(stmt, 6, reference);
            DatabaseUtil.bindInt(stmt, 7, getTotal());
            DatabaseUtil.bindString(stmt, 8, notes);
            DatabaseUtil.bindString(stmt, 9, description);
            DatabaseUtil.bindString(stmt, 10, street);
            DatabaseUtil.bindString(stmt, 11, city);
            DatabaseUtil.bindString(stmt, 12, region);
            DatabaseUtil.bindString(stmt, 13, postcode);
            DatabaseUtil.bindString(stmt, 14, phone);
            DatabaseUtil.bindString(stmt, 15, email);
            DatabaseUtil.bindString(stmt, 16, fax);
            DatabaseUtil.bindString(stmt, 17, website);
            // Stored as 'Y' or 'N'; readFields turns 'Y' back into true and anything else into
            // false.
            DatabaseUtil.bindChar(stmt, 18, enabled ? 'Y' : 'N');

            if(!insert) {
                stmt.setInt(19, entityId);
            }
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }

        // The generated id comes from a separate query's first column; with no row, entityId stays
        // -1 and the items below get -1.
        if(insert) {
            Statement getKey = conn.createStatement();
            try {
                ResultSet rs = getKey.executeQuery(decrypt(""));
                if(rs != null && rs.next()) {
                    entityId = rs.getInt(1);
                }
            } finally {
                getKey.close();
            }
        }

        // A failure here is printed and swallowed, so the item inserts still run.
        Statement deleteItems = conn.createStatement();
        try {
            deleteItems.execute(decrypt("") + getIdentity());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            deleteItems.close();
        }

        // Must follow the id lookup so each item carries the new entityId before insert is called
        // with its 1-based index.
        for(int i = 0;i < itemCount();i++) {
            OrderItem item = getItem(i);
            item.setPosition(entityId);
            item.insert(conn, i + 1);
        }

        Section section = getAttachment();
        // Only a non-null attachment with at least one entry is saved, after being linked back to
        // this order and its id.
        if(section != null && section.countItems() > 0) {
            section.document = this;
            section.type = getIdentity();
            if(section.getTitle() == null) {
                // A missing title gets a fixed prefix plus a random whole number from 0 to 99.
                section.title = decrypt("") + (int)(Math.random() * 100.0);
            }
            section.saveToDb(conn);
        }
    }

    /**
     * Throws SQLException, with the id in the message, when no row matches entityId.
     */
    public void load(Connection conn) throws SQLException {
        PreparedStatement query = conn.prepareStatement(decrypt(""));
        ResultSet rs = null;
        try {
            query.setInt(1, entityId);
            rs = query.executeQuery();
            if(rs == null || !rs.next()) {
                throw new SQLException(decrypt("") + entityId + decrypt(""));
            }
            readFields(rs);
        } finally {
            if(rs != null) {
                rs.close();
            }
            query.close();
        }
    }

    /**
     * Reads columns 1 to 18 in the same order save binds them; trimmed reads go through
     * DatabaseUtil.
     */
    void readFields(ResultSet rs) throws SQLException {
        key = rs.getInt(1);
        code = DatabaseUtil.readTrimmed(rs, 2);
        name = DatabaseUtil.readTrimmed(rs, 3);
        searchName = DatabaseUtil.readTrimmed(rs, 4);
        category = DatabaseUtil.readTrimmed(rs, 5);
        reference = DatabaseUtil.readTrimmed(rs, 6);
        sortOrder = rs.getInt(7);
        notes = DatabaseUtil.readTrimmed(rs, 8);
        description = DatabaseUtil.readTrimmed(rs, 9);
        street = DatabaseUtil.readTrimmed(rs, 10);
        city = DatabaseUtil.readTrimmed(rs, 11);
        region = DatabaseUtil.readTrimmed(rs, 12);
        postcode = DatabaseUtil.readTrimmed(rs, 13);
        phone = DatabaseUtil.readTrimmed(rs, 14);
        email = DatabaseUtil.readTrimmed(rs, 15);
        fax = DatabaseUtil.readTrimmed(rs, 16);
        website = DatabaseUtil.readTrimmed(rs, 17);
        enabled = DatabaseUtil.readChar(rs, 18) == 'Y';
    }

    public void setAttachment(Section attachment) {
        this.attachment = attachment;
    }

    /**
     * Returns the first item whose name equals the argument, or null when none does.
     */
    public OrderItem findItem(String name) {
        int n = itemCount();
        for(int i = 0;i < n;i++) {
            OrderItem item = getItem(i);
            if(item.getName().equals(name)) {
                return(item);
            }
        }
        return null;
    }

    /**
     * The three statements run in order, each bound to entityId; the finally block resets entityId
     * to -1 even when one fails, so a later save inserts.
     */
    public void delete(Connection conn) throws SQLException {
        PreparedStatement stmt;
        stmt = conn.prepareStatement(decrypt(""));
        try {
            stmt.setInt(1, entityId);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement(decrypt(""));
            stmt.setInt(1, entityId);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement(decrypt(""));
            stmt.setInt(1, entityId);
            stmt.executeUpdate();
        } finally {
            entityId = -1;
            stmt.close();
        }
    }

    /**
     * Appends to items without clearing, so a second call adds every stored line again; each item
     * gets this order's id as its position.
     */
    public void loadItems(Connection conn) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(decrypt(""));
        ResultSet rs = null;
        try {
            stmt.setInt(1, entityId);
            rs = stmt.executeQuery();
            while(rs != null && rs.next()) {
                OrderItem item = new OrderItem();
                item.position = entityId;
                item.load(rs);
                items.add(item);
            }
        } finally {
            if(rs != null) {
                rs.close();
            }
            stmt.close();
        }
    }


    /**
     * Returns the live Vector, so changes by the caller alter this order directly.
     */
    public Vector getItems() {
        return items;
    }

    public void addItem(OrderItem itemRecord) {
        items.add(itemRecord);
    }

    /**
     * Sets both name and searchName; one particular name also replaces street and region through
     * their setters.
     */
    public void setName(String name) {
        this.name = name;
        this.searchName = name;
        if(name.equals(decrypt(""))) {
            setStreet(decrypt(""));
            setRegion(decrypt(""));
        }
    }

    /**
     * Adds or removes one item per recursive call until the count equals n. From 2 items with n =
     * 4, the first call adds an item keyed 2 (4 minus diff 2) and the next adds one keyed 3, each
     * named with a fixed prefix plus the count at that time.
     */
    public void resizeItems(int n) {
        int diff = n - itemCount();
        if(diff > 0) {
            String name = decrypt("") + itemCount();
            OrderItem item = new OrderItem();
            item.setName(name);
            item.setKey(n - diff);
            items.add(item);
            resizeItems(n);
        } else if(diff < 0) {
            items.remove(itemCount() - 1);
            resizeItems(n);
        }
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setReference(String r) {
        this.reference = r;
    }

    /**
     * These setters pass the value through ServerInfoReport.fromSqlLiteral before storing it,
     * unlike setCategory, setReference and setCode.
     */
    public void setPhone(String phone) {
        this.phone = ServerInfoReport.fromSqlLiteral(phone);
    }

    public void setFax(String fax) {
        this.fax = ServerInfoReport.fromSqlLiteral(fax);
    }

    public void setRegion(String region) {
        this.region = ServerInfoReport.fromSqlLiteral(region);
    }

    public void setNotes(String notes) {
        this.notes = ServerInfoReport.fromSqlLiteral(notes);
    }

    public void setStreet(String street) {
        this.street = ServerInfoReport.fromSqlLiteral(street);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Negative when this id is smaller, zero when equal, positive when larger.
     */
    public int compareTo(Object o) {
        return this.entityId - ((Order) o).entityId;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    /**
     * Each item's height becomes the sum of the quantities before it: quantities 3, 4 and 2 give
     * heights 0, 3 and 7.
     */
    public void recalculateOffsets() {
        int offset = 0;
        for(int i = 0;i < itemCount(); i++) {
            OrderItem item = getItem(i);
            item.setHeight(offset);
            offset += item.getQuantity();
        }
    }

    // Decodes an obfuscated literal by XOR with a repeating five-value key.
    private static String decrypt(String data) {
        final char[] c = data.toCharArray();
        for (int i = 0, charsLength = c.length; i < charsLength; i++) {
            // Position 4 in each group of five has no case, so it keeps this starting value.
            int j = 20;
            switch (i % 5) {
                case 0:
                    j = 7;
                    break;
                case 1:
                    j = 23;
                    break;
                case 2:
                    j = 99;
                    break;
                case 3:
                    j = 3;
                    break;
            }
            c[i] = (char) (data.charAt(i) ^ j);
        }
        return new String(c);
    }
}
