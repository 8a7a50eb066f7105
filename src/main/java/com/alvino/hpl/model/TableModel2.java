/*
 * Describes a stored data set definition: id, name, kind, a connection alias, table, description,
 * position and enabled flag, plus an ordered list of ColumnModel entries, an optional RoutineModel
 * source and an Order filter. save writes the header row, choosing insert or update by whether
 * entityId is -1, and reads back the generated id after an insert. It then runs two statements
 * keyed on the record id and saves every column with its 1-based index. load reads the header and
 * then loadColumns. buildOutputColumns describes the data set's output either by preparing the
 * source routine's body or by reading the named table's column metadata. Instances sort by getKey.
 */
package com.alvino.hpl.model;

import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

public class TableModel2 extends BaseEntity implements Cloneable, Comparable, Persistable {

    public static final String EMPTY_TEXT_D = "";
    public static final String EMPTY_TEXT_E = "";
    public static final String EMPTY_TEXT_F = "";
    public static final String EMPTY_TEXT_G = "";
    /**
     * A stored value bound first in save and read from column 1, separate from the inherited
     * entityId used as the row key.
     */
    int id;
    String name;
    String type;
    String alias;
    String table;
    String description;
    int position;
    static final String EMPTY_TEXT_H = "";
    static final String EMPTY_TEXT_I = "";
    boolean enabled;
    /**
     * Neither source nor filter is written by save or read by load, so callers must set them.
     */
    RoutineModel source;
    Order filter;
    /**
     * List order is storage order: save gives each column its index plus one as position.
     */
    private Vector columns;

    /**
     * Both constructors go through init, so columns is never null.
     */
    public TableModel2() {
        this.init();
    }

    public TableModel2(int entityId) {
        super(entityId);
        this.init();
    }

    /**
     * Gives the copy its own Vector filled with per-column copies, so adding or removing columns
     * on one object does not change the other's list.
     */
    public TableModel2 copy() {
        TableModel2 copy;
        try {
            copy = (TableModel2) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        copy.columns = new Vector();
        int i = 0;
        for (int count = columns.size(); i < count; i++) {
            ColumnModel source = getColumn(i);
            ColumnModel copyColumn = source.copy();
            copy.columns.add(copyColumn);
        }

        return copy;
    }

    /**
     * Only unsaved objects (entityId -1) are reset; reset currently just clears enabled.
     */
    private void init() {
        columns = new Vector();
        if (entityId == -1) {
            this.reset();
        }
    }

    public void reset() {
        enabled = false;
    }

    public String getKind() {
        return type;
    }

    public String getDisplayName() {
        return name;
    }

    public int columnCount() {
        return columns.size();
    }

    public ColumnModel getColumn(int index) {
        return (ColumnModel) columns.get(index);
    }

    public void save(Connection conn) throws SQLException {
        PreparedStatement ps = null;
        boolean isInsert;
        if (entityId == -1) {
            isInsert = true;
            ps = conn.prepareStatement(decode(""));
        } else {
            isInsert = false;
            ps = conn.prepareStatement(decode(""));
        }

        try {
            DatabaseUtil.bindInt(ps, 1, id);
            DatabaseUtil.bindString(ps, 2, name);
            DatabaseUtil.bindString(ps, 3, type);
            DatabaseUtil.bindString(ps, 4, alias);
            DatabaseUtil.bindString(ps, 5, table);
            DatabaseUtil.bindString(ps, 6, description);
            DatabaseUtil.bindInt(ps, 7, position);
            // The flag is stored as 'Y' or 'N', and readRow maps only 'Y' back to true.
            DatabaseUtil.bindChar(ps, 8, enabled ? 'Y' : 'N');
            // An update binds entityId as a ninth parameter, its key.
            if (!isInsert) {
                ps.setInt(9, entityId);
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        Statement stmt;
        ResultSet rs;
        // If the id query returns no row, entityId stays -1, and the columns below are then saved
        // with -1 as their stored id.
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

        // Two statements are built by appending the record id to fixed text, on both insert and
        // update. Their SQLException is printed and swallowed, so the columns are still saved when
        // they fail.
        stmt = conn.createStatement();
        try {
            stmt.execute(decode("") + getRecordId());
            stmt.execute(decode("") + getRecordId());
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            stmt.close();
        }


        // Each column takes this table's entityId and its 1-based slot, so the third column is
        // saved with position 3.
        for (int i = 0; i < this.columnCount(); i++) {
            ColumnModel column = getColumn(i);
            column.setStoredId(entityId);
            column.save(conn, i + 1);
        }
    }

    /**
     * The header result set is still open while loadColumns runs its own queries on the same
     * connection.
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
            // loadColumns appends to the existing list without clearing it, so load expects an
            // empty column list.
            loadColumns(conn);
        } finally {
            if (rs != null) rs.close();
            ps.close();
        }
    }

    /**
     * Read the contents of a row into the Table Model.
     */
    void readRow(ResultSet rs) throws SQLException {
        id = rs.getInt(1);
        name = DatabaseUtil.readTrimmed(rs, 2);
        type = DatabaseUtil.readTrimmed(rs, 3);
        alias = DatabaseUtil.readTrimmed(rs, 4);
        table = DatabaseUtil.readTrimmed(rs, 5);
        description = DatabaseUtil.readTrimmed(rs, 6);
        position = rs.getInt(7);
        enabled = DatabaseUtil.readChar(rs, 8) == 'Y';
    }

    public void setSource(RoutineModel source) {
        this.source = source;
    }

    public void setFilter(Order filter) {
        this.filter = filter;
    }

    /**
     * Four statements run in sequence, each keyed on entityId and each closed before ps is reused.
     * The finally block resets entityId to -1 even after a failure.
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
            ps.close();

            ps = conn.prepareStatement(decode(""));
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

    /**
     * Each row supplies position, data type, name and stored id, in that order. Each new column
     * then runs its own detail query through load, so this takes one extra query per column, and
     * columns are appended in the order the rows arrive.
     */
    public void loadColumns(Connection conn) throws SQLException {

        PreparedStatement ps = conn.prepareStatement(decode(""));
        ResultSet rs = null;
        try {
            ps.setInt(1, entityId);
            rs = ps.executeQuery();
            while (rs != null && rs.next()) {
                ColumnModel column = new ColumnModel();
                column.setPosition(rs.getInt(1));
                column.setDataType(DatabaseUtil.readTrimmed(rs, 2));
                column.setName(DatabaseUtil.readTrimmed(rs, 3));
                column.setStoredId(rs.getInt(4));
                column.load(conn);
                columns.add(column);
            }
        } finally {
            if (rs != null) rs.close();
            ps.close();
        }

    }

    /**
     * Linear search that returns the first exact, case-sensitive name match, or null if there is
     * none. A column whose name is null makes this throw.
     */
    public ColumnModel findColumn(String name) {
        for (int i = 0; i < this.columnCount(); i++) {
            ColumnModel column = getColumn(i);
            if (column.getName().equals(name)) return column;
        }

        return null;
    }

    /**
     * Vector.remove removes only the first entry that equals col.
     */
    public void removeColumn(ColumnModel col) {
        columns.remove(col);
    }

    public void addColumn(ColumnModel col) {
        columns.add(col);
    }

    void sortColumns() {
        // The comparator is built with this table; the order it imposes is set by
        // ColumnComparator.
        Collections.sort(columns, new ColumnComparator(this));
    }

    public String getName() {
        return name;
    }

    /**
     * The key is the name followed by one of two fixed suffixes, chosen by whether table is null.
     * A null name appears as the text null.
     */
    public String getKey() {
        StringBuffer buff = new StringBuffer();
        buff.append(name);
        buff.append(table != null ? decode("") : decode(""));

        return buff.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }

    public String getTable() {
        return table;
    }

    public String getDescription() {
        return description;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public RoutineModel getSource() {
        return source;
    }

    public Order getFilter() {
        return filter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Throws if other is not a TableModel2.
     */
    public int compareTo(Object other) {
        TableModel2 otherTable = (TableModel2) other;

        return this.getKey().compareTo(otherTable.getKey());
    }

    /**
     * Builds an unsaved definition: entityId is -1, so init resets it and the first save inserts
     * it.
     */
    public static TableModel2 createNew() {
        return new TableModel2(-1);
    }

    /**
     * Build the columns to describe the output of the Data Set.
     *
     * @return The columns that describe the DataSet's output.
     */

    public static ColumnDescriptor[] buildOutputColumns(TableModel2 model, DatabaseSessionContext context) {
        // The alias selects which connection the accessor is created for.
        String connAlias = model.getAlias();
        int colCount = 0;
        ColumnDescriptor[] columns = null;
        DatabaseAccessor accessor;

        try {
            accessor = context.createAccessor(connAlias);
            // For one fixed kind, the source routine's body is prepared and its result metadata is
            // read without running the query. A missing source throws here, and the catch below
            // turns that into an empty array.
            if (decode("").equals(model.getKind())) {
                ResultSetMetaData meta = accessor.prepare(model.getSource().getBody()).getPreparedStatement().getMetaData();
                colCount = meta.getColumnCount();
                columns = new ColumnDescriptor[colCount];
                // JDBC column indexes start at 1, hence i + 1. If the type lookup throws for one
                // column, its slot stays null and the remaining columns are still built.
                for (int i = 0; i < colCount; i++) {
                    try {
                        DataType type = ServerStudioUtils.createInformixType(accessor, meta, i + 1);
                        columns[i] = new ColumnDescriptor(meta.getColumnName(i + 1), type.getTypeDefinition(), type.getGenericTypeCode(), type.getLength());
                    } catch (SQLException ignore) {
                        ignore.printStackTrace();
                    }
                }
            } else {
                String tableName = model != null ? model.getTable() : "";
                DatabaseObject table = null;
                // For a qualified name, only the part after the first dot is looked up, so
                // owner.orders becomes orders. Both branches search with a null second argument
                // and the model's alias.
                if (tableName.indexOf('.') == -1) {
                    table = context.getBaseAccessor().findTable(tableName, null, model.getAlias());
                } else {
                    tableName = tableName.substring(tableName.indexOf('.') + 1);
                    table = context.getBaseAccessor().findTable(tableName, null, model.getAlias());
                }
                // One descriptor is built per table column, keeping its name, type definition,
                // generic type code and length.
                IfxTableMetaData meta = new IfxTableMetaData(table);
                TEColumn[] tableColumns = meta.getColumnList();
                columns = new ColumnDescriptor[tableColumns.length];
                for (int i = 0; i < columns.length; i++) {
                    DataType tempType = tableColumns[i].getColumnType();
                    columns[i] = new ColumnDescriptor(tableColumns[i].getName(), tempType.getTypeDefinition(), tempType.getGenericTypeCode(), tempType.getLength());
                }
            }
        } catch (Exception ignore) {
            // Any failure in either branch yields an empty array instead of an exception.
            columns = new ColumnDescriptor[0];
        }
        return columns;
    }

    // Restores a string literal kept in encoded form.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 43;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars);
    }

}
