/* Stand-in for the host studio's ServerStudioUtils (not the real host). */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.Border;

public class ServerStudioUtils {
    private static final String[] NAMES = { "char", "smallint", "integer", "float", "smallfloat", "decimal", "serial", "date",
            "money", "null", "datetime", "byte", "text", "varchar", "interval", "nchar", "nvarchar", "int8", "serial8", "set",
            "multiset", "list" };

    public static DataType createInformixType(DatabaseAccessor accessor, ResultSetMetaData meta, int column) throws SQLException {
        return createInformixType(meta.getColumnType(column), meta.getColumnTypeName(column), meta.getPrecision(column),
                meta.getScale(column), meta.isAutoIncrement(column));
    }

    /* Maps a JDBC type to the server's column-type code and encoded length (see DataType). */
    public static DataType createInformixType(int sqlType, String typeName, int precision, int scale, boolean serial) {
        int code;
        int length;
        switch (sqlType) {
        case Types.CHAR: code = 0; length = precision; break;
        case Types.NCHAR: code = 15; length = precision; break;
        case Types.VARCHAR:
        case Types.NVARCHAR:
            code = precision > 255 ? 43 : sqlType == Types.VARCHAR ? 13 : 16;
            length = precision > 255 ? Math.min(precision, 32739) : precision;
            break;
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.CLOB:
        case Types.NCLOB: code = 12; length = 56; break;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB: code = 11; length = 56; break;
        case Types.TINYINT:
        case Types.SMALLINT: code = 1; length = 2; break;
        case Types.INTEGER: code = serial ? 6 : 2; length = 4; break;
        case Types.BIGINT: code = serial ? 18 : 17; length = 8; break;
        case Types.REAL: code = 4; length = 4; break;
        case Types.FLOAT:
        case Types.DOUBLE: code = 3; length = 8; break;
        case Types.DECIMAL:
        case Types.NUMERIC: code = 5; length = precision * 256 + scale; break;
        case Types.DATE: code = 7; length = 4; break;
        case Types.TIME:
        case Types.TIME_WITH_TIMEZONE: code = 10; length = 6 * 256 + 6 * 16 + 10; break;
        case Types.TIMESTAMP:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            int f = Math.max(0, Math.min(scale, 5));
            code = 10;
            length = (14 + f) * 256 + 10 + f;
            break;
        case Types.BOOLEAN:
        case Types.BIT: code = 45; length = 1; break;
        case Types.ARRAY: code = 21; length = 0; break;
        default: code = 40; length = precision;
        }
        String name = code < NAMES.length ? NAMES[code] : code == 43 ? "lvarchar" : code == 45 ? "boolean" : typeName.toLowerCase();
        String definition = typeName;
        if (code == 0 || code == 13 || code == 15 || code == 16 || code == 43) definition += "(" + precision + ")";
        else if (code == 5) definition += "(" + precision + "," + scale + ")";
        return new InformixType(code, length, name, definition);
    }

    public static Border createLoweredBevelBorder() {
        return BorderFactory.createLoweredBevelBorder();
    }

    public static Border createRaisedBevelBorder() {
        return BorderFactory.createRaisedBevelBorder();
    }

    /* The option's parent is a folder (type 101) of the accessor's objects of the given type. */
    public static ObjectSelectorOption createObjectSelectorOption(int type, DatabaseAccessor accessor) {
        BasicDatabaseObject folder = new BasicDatabaseObject(accessor, null, accessor.getDatabase(), 101, type);
        return new ObjectSelectorOption(folder, folder);
    }

    public static JTabbedPane createSSJETabbedPane() {
        return new JTabbedPane();
    }

    public static boolean isDevelopmentEnabled() {
        return false;
    }

    /* Quoted unless a plain upper-case identifier, as the server folds unquoted names to upper case. */
    public static String quotedNames(DatabaseObject object) {
        String name = object.getName();
        return name.matches("[A-Z_][A-Z0-9_]*") ? name : "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public static String readString(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /* Widths in characters; 0 or less leaves a column as it is. */
    public static void setColumnCharWidths(JTable table, int[] widths) {
        int w = table.getFontMetrics(table.getFont()).charWidth('0');
        for (int i = 0; i < widths.length && i < table.getColumnCount(); ++i) {
            if (widths[i] > 0) table.getColumnModel().getColumn(i).setPreferredWidth(widths[i] * w);
        }
    }

    private static class InformixType implements DataType {
        private final int code;
        private final int length;
        private final String name;
        private final String definition;

        InformixType(int code, int length, String name, String definition) {
            this.code = code;
            this.length = length;
            this.name = name;
            this.definition = definition;
        }

        public String getDeclaredName() {
            return this.definition;
        }

        public int getGenericTypeCode() {
            return this.code;
        }

        public String getGenericTypeName() {
            return this.name;
        }

        public int getLength() {
            return this.length;
        }

        public String getLongReadableName() {
            return this.definition;
        }

        public int getMajorClassification() {
            return this.code <= 18 || this.code == 43 || this.code == 45 ? 1 : this.code <= 23 ? 2 : 3;
        }

        public String getTypeDefinition() {
            return this.definition;
        }

        public boolean isComplex() {
            return this.code >= 19 && this.code <= 23;
        }

        public String toString() {
            return this.definition;
        }
    }
}
