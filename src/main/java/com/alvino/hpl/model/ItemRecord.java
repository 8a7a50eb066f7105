/*
 * Holds one item record as plain fields, writes them as JDBC statement parameters in save, reads
 * them back from a result row in populate, and removes the record with two delete statements. save
 * and populate share one column order: kind, the active and enabled flags, title, category, ten
 * more text columns, then eighteen integers. A column added to one must be added at the same
 * position in the other and in the SQL text. Linked objects (parent document, source table model,
 * resource routine, reference book) are loaded on demand or through resolveLinks. Several getters
 * prefer values from the source model over local fields, and all SQL and display text passes
 * through decrypt first.
 */
package com.alvino.hpl.model;

import com.alvino.hpl.explorer.DatabaseSessionContext;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A persistent item with kind, category, text attributes and layout values, stored and loaded through JDBC.
 */
public class ItemRecord extends BaseEntity implements Persistable {
    public static final String TABLE_NAME = "";
    public static final String COLUMN_LIST = "";
    public static final String KEY_COLUMN = "";
    public static final String ORDER_COLUMN = "";

    /**
     * Marks a record that has not been stored yet. save treats it as an insert and runs it with
     * execute rather than executeUpdate.
     */
    public static int NEW_ID = -1;

    public static final char KIND_UNKNOWN = 'U';
    public static final char KIND_NEW = 'N';
    public static final char KIND_SHARED = 'S';
    public static final char KIND_READ_ONLY = 'R';
    public static final char KIND_CUSTOM = 'C';
    public static final char KIND_STANDARD = 'S';
    public static final char KIND_NONE = 0;

    static final String SQL_PREFIX = "";

    public static final int FLAG_FIRST = 1;
    public static final int FLAG_SECOND = 2;
    public static final int FLAG_THIRD = 4;

    /**
     * Starts as KIND_UNKNOWN and is written as a one-character string at parameter 1.
     */
    char kind = KIND_UNKNOWN;
    boolean active;
    boolean enabled;

    int recordId;
    String title;
    /**
     * A value of KIND_NONE (char 0) is written to the database as SQL NULL instead of a character.
     */
    char category;
    String code;
    String objectName;
    String description;
    String summary;
    String alias;
    String label;
    String hint;
    String tooltip;
    String format;
    String pattern;
    int parentId;
    int sortOrder;
    boolean locked;
    int level;
    boolean hidden;
    int width;
    int height;
    /**
     * Defaults apply only to records built by the constructor; populate overwrites margin and mode
     * with the stored values.
     */
    int margin = 4;
    int spacing;
    int offsetX;
    int offsetY;
    int scale;
    int mode = 130;
    int type;
    int priority;
    int rank;
    int weight;
    int bonus;
    /**
     * Linked objects are not saved by save. Only parentId and the scalar fields reach the
     * database.
     */
    Document parentItem;
    DatedRecord group;
    RoutineModel resource;
    TableModel2 source;
    Book reference;
    private Order fallback;
    /**
     * When true, save inserts even if recordId is already set. save clears it on success and
     * delete sets it.
     */
    boolean dirty;

    public static final String HEADER_TEXT = "";
    public static final String FOOTER_TEXT = "";

    public static final String HINT_TEXT = "";
    public static final String ERROR_TEXT = "";

    /**
     * Built once at class load. Each element is a String produced by decrypt.
     */
    public static final Object[] PRIMARY_OPTIONS = {
            decrypt(""),
            decrypt(""),
            decrypt(""),
            decrypt("")};

    public static final Object[] SECONDARY_OPTIONS = {
            decrypt(""),
            decrypt(""),
            decrypt(""),
            decrypt("")};

    public ItemRecord(int recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return this.title;
    }

    // Computed properties

    public String getTypeLabel() {
        // Only type 1 selects the first text. Any other value, including the default 0, selects
        // the second.
        return type == 1 ? decrypt("") : decrypt("");
    }

    public String getKindLabel() {
        // Switches on category, not on kind. Categories such as KIND_NEW, KIND_UNKNOWN or
        // KIND_NONE fall through to the default text.
        switch (category) {
            case KIND_SHARED:
                return decrypt("");
            case KIND_READ_ONLY:
                return decrypt("");
            case KIND_CUSTOM:
                return decrypt("");
            default:
                return decrypt("");
        }
    }

    public char getKind() {
        return kind;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRecordId() {
        return recordId;
    }

    public char getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getDescription() {
        return this.description;
    }

    public String getSummary() {
        return this.summary;
    }

    /**
     * A non-null alias on the source model overrides the local one, so after setAlias this can
     * still return the source's alias.
     */
    public String getAlias() {
        if (this.source != null && this.source.alias != null)
            return this.source.alias;
        return this.alias;
    }

    public void setAlias(String valueTmp) {
        this.alias = valueTmp;
    }

    public String getLabel() {
        return this.label;
    }

    public String getHint() {
        return this.hint;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public String getFormat() {
        return this.format;
    }

    public String getPattern() {
        return this.pattern;
    }

    /**
     * False for both null and the empty string.
     */
    public boolean hasPattern() {
        return this.pattern != null && this.pattern.length() > 0;
    }

    public int getParentId() {
        return parentId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMargin() {
        return margin;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int valueTmp) {
        this.offsetX = valueTmp;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int valueTmp) {
        this.offsetY = valueTmp;
    }

    public int getScale() {
        return scale;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public int getType() {
        return type;
    }

    public final boolean isTypeOne() {
        return this.type == 1;
    }

    public final boolean isTypeTwo() {
        return this.type == 2;
    }

    public int getPriority() {
        return priority;
    }

    public int getRank() {
        return rank;
    }

    public int getWeight() {
        return weight;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int value) {
        this.bonus = value;
    }

    public Document getParentItem() {
        return parentItem;
    }

    /**
     * parentId follows the document only when its id is zero or more. Passing null or a document
     * with a negative id keeps the previous parentId, so setParentItem(null) on a record with
     * parentId 12 leaves 12 in place and still saves it.
     */
    public void setParentItem(Document parentItemTmp) {
        this.parentItem = parentItemTmp;
        if (parentItemTmp != null && parentItemTmp.getId() >= 0)
            this.parentId = parentItemTmp.getId();
    }

    public String getParentName() {
        // Returns an empty string rather than null when no parent document is set.
        return this.parentItem != null ? parentItem.getName() : "";
    }

    // CRUD operations

    /**
     * Saves this record to the database; inserts when the record is new or dirty, updates otherwise.
     */
    public void save(java.sql.Connection conn) throws SQLException {
        java.sql.PreparedStatement stmt;
        // Insert is chosen for a new id or a dirty flag. For example, recordId 57 with dirty true
        // is inserted again, not updated.
        boolean isInsert = this.recordId == NEW_ID || isDirty();

        if (isInsert) {
            stmt = conn.prepareStatement(decrypt(""));
        } else {
            stmt = conn.prepareStatement(decrypt(""));
        }
        try {
            stmt.setString(1, "" + this.kind);
            // Active is written as a constant text or NULL. populate reads it back as active only
            // when readChar yields 'A'.
            if (this.active) stmt.setString(2, "");
            else stmt.setNull(2, java.sql.Types.CHAR);
            // populate counts the column as enabled only when readChar yields 'Y'.
            stmt.setString(3, enabled ? "" : "");
            stmt.setString(4, this.title);
            if (this.category != KIND_NONE) stmt.setString(5, "" + this.category);
            else stmt.setNull(5, java.sql.Types.CHAR);

            stmt.setString(6, this.code);

            if (this.objectName != null) stmt.setString(7, this.objectName);
            else stmt.setNull(7, java.sql.Types.CHAR);

            if (this.description != null) stmt.setString(8, this.description);
            else stmt.setNull(8, java.sql.Types.VARCHAR);

            if (this.summary != null) stmt.setString(9, this.summary);
            else stmt.setNull(9, java.sql.Types.VARCHAR);

            if (this.alias != null) stmt.setString(10, this.alias);
            else stmt.setNull(10, java.sql.Types.VARCHAR);

            if (this.label != null) stmt.setString(11, this.label);
            else stmt.setNull(11, java.sql.Types.CHAR);

            if (this.hint != null) stmt.setString(12, this.hint);
            else stmt.setNull(12, java.sql.Types.CHAR);

            if (this.tooltip != null) stmt.setString(13, this.tooltip);
            else stmt.setNull(13, java.sql.Types.CHAR);

            if (this.format != null) stmt.setString(14, this.format);
            else stmt.setNull(14, java.sql.Types.CHAR);

            if (this.pattern != null) stmt.setString(15, this.pattern);
            else stmt.setNull(15, java.sql.Types.CHAR);

            // Parameters 16 to 33 are integers in the same order populate reads them. The booleans
            // locked and hidden are stored as 1 or 0.
            stmt.setInt(16, this.parentId);
            stmt.setInt(17, this.sortOrder);
            stmt.setInt(18, this.locked ? 1 : 0);
            stmt.setInt(19, this.level);
            stmt.setInt(20, this.hidden ? 1 : 0);
            stmt.setInt(21, this.width);
            stmt.setInt(22, this.height);
            stmt.setInt(23, this.margin);
            stmt.setInt(24, this.spacing);
            stmt.setInt(25, this.offsetX);
            stmt.setInt(26, this.offsetY);
            stmt.setInt(27, this.scale);
            stmt.setInt(28, this.mode);
            stmt.setInt(29, this.type);
            stmt.setInt(30, this.priority);
            stmt.setInt(31, this.rank);
            stmt.setInt(32, this.weight);
            stmt.setInt(33, this.bonus);

            // Only the update statement has a 34th parameter, the key. The insert binds 33.
            if (!isInsert) {
                stmt.setInt(34, this.recordId);
            }
            // A brand-new record runs through execute. A dirty record being re-inserted, or an
            // update, runs through executeUpdate.
            if (this.recordId == NEW_ID) {
                stmt.execute();
            } else {
                stmt.executeUpdate();
            }
            // The generated key is read with a separate statement on the same connection. If that
            // query returns no row, recordId keeps its old value, for example -1.
            if (isInsert) {
                // read back the generated id
                final java.sql.Statement s = conn.createStatement();
                try {
                    java.sql.ResultSet rs = s.executeQuery(decrypt(""));
                    if (rs != null && rs.next()) {
                        this.recordId = rs.getInt(1);
                    }
                } finally {
                    s.close();
                }
            }
        } finally {
            // The prepared statement is closed even when binding or execution throws. In that case
            // dirty is left unchanged.
            stmt.close();
        }
        this.dirty = false;
    }

    public void load(java.sql.Connection conn) throws SQLException {
        // recordId must already hold the key to read. It is bound as the only parameter.
        java.sql.PreparedStatement sel = conn.prepareStatement(decrypt(""));
        java.sql.ResultSet rs = null;
        try {
            sel.setInt(1, this.recordId);
            rs = sel.executeQuery();
            if (rs != null && rs.next()) {
                // Fills every field from the first row in the fixed column order. The linked
                // objects are left untouched.
                populate(rs);
            } else
                throw new SQLException(decrypt("") + this.recordId + decrypt(""));
        } finally {
            if (rs != null) rs.close();
            sel.close();
        }
    }

    public void delete(java.sql.Connection conn) throws SQLException {
        // Runs two statements in order, each bound to the same recordId. The first is closed
        // before the second is prepared, and the finally block closes the second.
        java.sql.PreparedStatement del = conn.prepareStatement(decrypt(""));
        try {
            del.setInt(1, recordId);
            del.executeUpdate();
            del.close();
            del = conn.prepareStatement(decrypt(""));
            del.setInt(1, recordId);
            del.executeUpdate();
        } finally {
            del.close();
            // Set even when a delete fails, so the next save call inserts the record rather than
            // updating it.
            this.dirty = true;
        }
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean bool) {
        this.dirty = bool;
    }

    // Database operations


    void populate(java.sql.ResultSet rs) throws SQLException {
        // i advances once per column, so the SELECT's column list must match this sequence
        // exactly. Booleans come from the character tests 'A' and 'Y' or from non-zero integers.
        int i = 1;
        this.kind = DatabaseUtil.readChar(rs, i++);
        this.active = DatabaseUtil.readChar(rs, i++) == 'A';
        this.enabled = DatabaseUtil.readChar(rs, i++) == 'Y';
        this.title = DatabaseUtil.readTrimmed(rs, i++);
        this.category = DatabaseUtil.readChar(rs, i++);
        this.code = DatabaseUtil.readTrimmed(rs, i++);
        this.objectName = DatabaseUtil.readTrimmed(rs, i++);
        this.description = DatabaseUtil.readTrimmed(rs, i++);
        this.summary = DatabaseUtil.readTrimmed(rs, i++);
        this.alias = DatabaseUtil.readTrimmed(rs, i++);
        this.label = DatabaseUtil.readTrimmed(rs, i++);
        this.hint = DatabaseUtil.readTrimmed(rs, i++);
        this.tooltip = DatabaseUtil.readTrimmed(rs, i++);
        this.format = DatabaseUtil.readTrimmed(rs, i++);
        this.pattern = DatabaseUtil.readTrimmed(rs, i++);
        this.parentId = rs.getInt(i++);
        this.sortOrder = rs.getInt(i++);
        this.locked = rs.getInt(i++) != 0;
        this.level = rs.getInt(i++);
        this.hidden = rs.getInt(i++) != 0;
        this.width = rs.getInt(i++);
        this.height = rs.getInt(i++);
        this.margin = rs.getInt(i++);
        this.spacing = rs.getInt(i++);
        this.offsetX = rs.getInt(i++);
        this.offsetY = rs.getInt(i++);
        this.scale = rs.getInt(i++);
        this.mode = rs.getInt(i++);
        this.type = rs.getInt(i++);
        this.priority = rs.getInt(i++);
        this.rank = rs.getInt(i++);
        this.weight = rs.getInt(i++);
        this.bonus = rs.getInt(i++);
    }

    // Getters and setters

    public void setGroup(DatedRecord groupTmp) {
        this.group = groupTmp;
    }

    public DatedRecord getGroup() {
        return this.group;
    }

    public void setResource(RoutineModel resource) {
        this.resource = resource;
    }

    public RoutineModel getResource() {
        // Once a routine has been taken from the source model, it is cached in resource. A later
        // setSource does not refresh it until setResource is called.
        if (this.resource != null)
            return this.resource;
        if (this.source != null) {
            this.resource = this.source.getSource();
            return this.resource;
        }
        return null;
    }

    public String getResourceName() {
        RoutineModel resourceTmp = getResource();
        // A record with no resource that is active and not type 1 uses objectName as its resource
        // name. Otherwise the result is null when no resource exists.
        if (resourceTmp == null && !isTypeOne() && isActive())
            return objectName;
        return resourceTmp != null ? resourceTmp.getName() : null;
    }

    public void setSource(TableModel2 source) {
        this.source = source;
    }

    public TableModel2 getSource() {
        return this.source;
    }

    public String getSourceLabel() {
        // Empty when there is no source or its table name is null.
        return this.source != null && this.source.table != null ? this.source.table : "";
    }

    public String resolveValue(DatabaseSessionContext ds) throws SQLException {
        // Active records look up the owning routine by objectName in the session's model, so ds
        // must be non-null here. Inactive records use the body of the source's routine. Both fall
        // back to "".
        if (isActive()) {
            RoutineModel fieldMetadata = ds.getOrLoadModel().findOwner(this.objectName);
            if (fieldMetadata != null)
                return fieldMetadata.getBody();
        } else {
            if (this.source != null && this.source.source!=null && this.source.source.body!=null)
                return this.source.source.body;
        }
        return "";
    }

    public String getSourceTitle() {
        // Empty when there is no source or the source has no filter.
        if (this.source != null)
            return this.source.filter != null ? this.source.filter.category : "";
        return "";
    }

    public Order getDataSource() {
        // Once a source is set, its filter is returned even if null. fallback is used only when
        // there is no source at all.
        return this.source != null ? this.source.filter : fallback;
    }

    public void setReference(Book ref) {
        this.reference = ref;
    }

    public Book getReference() {
        return this.reference;
    }

    /**
     * Short accessors that expose existing fields under other names. getOwner goes through
     * getAlias, so the source alias takes precedence.
     */
    public Book getBook() { return this.reference; }
    public String getName() { return this.title; }
    public String getOwner() { return getAlias(); }
    public TableModel2 getTableModel() { return this.source; }
    public int getOwnerKey() { return this.parentId; }
    public static String describeCode(int code, boolean shorter) {
        // The long and short tables know different codes. For example, describeCode(131, false)
        // returns the long default text, although the short table has an entry for 131.
        if (!shorter) switch (code) {
            case 7:
                return decrypt("");
            case 129:
                return decrypt("");
            case 130:
                return decrypt("");
            case 386:
                return decrypt("");
            default:
                return decrypt("");
        } else switch (code) {
            case 129:
                return decrypt("");
            case 130:
                return decrypt("");
            case 131:
                return decrypt("");
            case 132:
                return decrypt("");
            default:
                return decrypt("");
        }
    }

    public boolean isTypeSupported() {
        // Only mode 386 is unsupported. The default mode 130 and every other value return true.
        switch (getMode()) {
            case 386:
                return false;
        }
        return true;
    }

    /**
     * Same value as isEnabled.
     */
    public boolean isEnabledState() {
        return enabled;
    }

    public void setEnabled(boolean valueTmp) {
        this.enabled = valueTmp;
    }

    public void setRecordId(int valueTmp) {
        this.recordId = valueTmp;
    }

    public void setTitle(String valueTmp) {
        this.title = valueTmp;
    }

    public void setCategory(char valueTmp) {
        this.category = valueTmp;
    }

    public void setCode(String valueTmp) {
        this.code = valueTmp;
    }

    public void setObjectName(String valueTmp) {
        this.objectName = valueTmp;
    }

    public void setDescription(String valueTmp) {
        this.description = valueTmp;
    }

    public void setSummary(String valueTmp) {
        this.summary = valueTmp;
    }

    public void setLabel(String valueTmp) {
        this.label = valueTmp;
    }

    public void setHint(String valueTmp) {
        this.hint = valueTmp;
    }

    public void setTooltip(String valueTmp) {
        this.tooltip = valueTmp;
    }

    public void setFormat(String valueTmp) {
        this.format = valueTmp;
    }

    public String getPatternValue() {
        return this.pattern;
    }

    public void setPattern(String valueTmp) {
        this.pattern = valueTmp;
    }

    public void setParentId(int valueTmp) {
        this.parentId = valueTmp;
    }

    public int getSortOrderValue() {
        return this.sortOrder;
    }

    public void setSortOrder(int valueTmp) {
        this.sortOrder = valueTmp;
    }

    public void setHeight(int valueTmp) {
        this.height = valueTmp;
    }

    public int getMarginValue() {
        return this.margin;
    }

    public void setMargin(int valueTmp) {
        this.margin = valueTmp;
    }

    public int getSpacingValue() {
        return this.spacing;
    }

    public void setSpacing(int valueTmp) {
        this.spacing = valueTmp;
    }

    public int getScaleValue() {
        return this.scale;
    }

    public void setScale(int valueTmp) {
        this.scale = valueTmp;
    }

    public void setType(int valueTmp) {
        this.type = valueTmp;
    }

    public int getPriorityValue() {
        return this.priority;
    }

    public void setPriority(int valueTmp) {
        this.priority = valueTmp;
    }

    public void setRank(int valueTmp) {
        this.rank = valueTmp;
    }

    public int getWeightValue() {
        return this.weight;
    }

    public void setWeight(int valueTmp) {
        this.weight = valueTmp;
    }

    public void setBonusValue(int valueTmp) {
        this.bonus = valueTmp;
    }

    /**
     * Same effect as setSource.
     */
    public void setSourceLink(TableModel2 valueTmp) {
        this.source = valueTmp;
    }

    public Order getFallback() {
        return this.fallback;
    }

    public void setFallback(Order valueTmp) {
        this.fallback = valueTmp;
    }

    public static int codeFromName(Object name) {
        // A non-String argument throws ClassCastException. A null argument matches no name and
        // yields -1.
        String c = (String) name;
        // Names are compared in order and the first match wins. Two different names map to 130 and
        // two to 129.
        if (decrypt("").equals(c))
            return 130;
        if (decrypt("").equals(c))
            return 129;
        if (decrypt("").equals(c))
            return 131;
        if (decrypt("").equals(c))
            return 132;
        if (decrypt("").equals(c))
            return 130;
        if (decrypt("").equals(c))
            return 386;
        if (decrypt("").equals(c))
            return 7;
        if (decrypt("").equals(c))
            return 129;

        return -1;
    }

    public int getTypeCode() {
        return this.type;
    }


    public String describe(DatabaseSessionContext ds) {
        // The text is assembled piece by piece from the parent, server, id, title and type parts,
        // in that order.
        final StringBuffer buf = new StringBuffer(decrypt(""));
        // A parentId of 0 means no parent. With a non-zero parentId and no cached parentItem, ds
        // is dereferenced before the null check below, so it must be non-null.
        if (this.parentId != 0) {
            if (this.parentItem == null) {
                this.parentItem = ds.getModel().findKind(this.parentId);
            }
            // A parent that reports isDraft adds nothing to the text.
            if (this.parentItem != null && !this.parentItem.isDraft())
                buf.append(decrypt("")).append(this.parentItem.getName()).append("");
        }
        // The server name and record id are added only when the session reports a changed server.
        if (ds != null && ds.isServerChanged()) {
            buf.append(decrypt("")).append(ds.getCurrentServerName());
            buf.append(decrypt("")).append("" + this.recordId);
        }
        buf.append(decrypt("")).append("" + this.title + "");
        if (isTypeOne())
            buf.append(decrypt(""));
        else
            buf.append(decrypt(""));
        // Active type-1 records get one more suffix after the type text.
        if (isActive() && isTypeOne())
            buf.append(decrypt(""));
        return buf.toString();
    }

    public boolean resolveLinks(DatabaseSessionContext ds) throws SQLException {
        try {
            Connection conn = ds.getConnection();
            // Without a connection nothing is loaded and the links keep their current values.
            if (conn == null) return false;
            ModelRepository m = ds.getOrLoadModel();

            // The resource name is computed before source is replaced below, so it reflects the
            // old source's routine.
            String resourceName = getResourceName();
            if (resourceName != null) {
                resource = m.loadOwnerByName(conn, resourceName);
            }
            String sourceTableName = getObjectName();
            if (sourceTableName != null) {
                source = m.loadProductByCode(conn, sourceTableName, isTypeOne());
            }
            // The reference is reloaded by its own current name. A record with no reference or an
            // unnamed one keeps it as is.
            String gName = reference != null ? reference.getName() : null;
            if (gName != null) {
                reference = m.loadGroupByName(conn, gName);
            }
            return true;
        } catch (SQLException se) {
            se.printStackTrace();
        }
        return false;
    }

    public RoutineModel ensureResource(String name, String body) {
        // An existing resource is reused, and its body and table name are overwritten.
        if (this.resource == null)
            this.resource = new RoutineModel();
        this.resource.setBody(body);
        this.resource.setTable(name);
        return this.resource;
    }

    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        int size = chars.length;
        for (int i = 0; i < size; i++
                ) {
            // Each character is XORed with one of five key values chosen by its position modulo 5,
            // so index 7 uses case 2. The length never changes, and applying the method twice
            // returns the input.
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 16;
                case 1 -> 'u';
                case 2 -> 'v';
                case 3 -> '9';
                default -> 7;
            });
        }
        return new String(chars);
    }

}
