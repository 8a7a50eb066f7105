/*
 * Presents a source-to-target column mapping as a seven-column Swing table and also stores the
 * resulting pairs in itself as a HashMap. The constructor loads both SelectionItem browsers, then
 * lines up source and target columns by position, one ColumnRow per table row. Columns 0 and 1
 * show the paired names, and columns 2 to 6 describe the target column at the same position. Edits
 * go through setValueAt, which updates a ColumnRow and then calls rebuildMap, so after the first
 * edit the map holds target name to source name. Listeners hear of changes only when
 * fireTableChanged is called.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ColumnMappingTableModel extends HashMap implements TableModel
{
    public ColumnMappingTableModel(SelectionItem source, SelectionItem target)
    {
        listeners = new Vector(2);
        sourceModel = source;
        targetModel = target;
        // The column classes are static and filled only by the first construction; later instances
        // reuse that array, and column 5 alone gets the class cached in booleanClass, matching the
        // Boolean that getValueAt returns there.
        if (columnClasses == null)
        {
            columnClasses = new Class[getColumnCount()];
            int i = 0;
            for (int j = columnClasses.length; i < j; i++)
            {
                switch (i)
                {
                case 5: // '\005'
                    columnClasses[i] = booleanClass != null ? booleanClass : (booleanClass = loadClass(decryptString("")));
                    break;

                default:
                    columnClasses[i] = objectClass != null ? objectClass : (objectClass = loadClass(decryptString("")));
                    break;
                }
            }

        }
        // A browser that fails to load only shows an error dialog; construction goes on and reads
        // whatever columns that browser then reports.
        try
        {
            if (!source.getBrowser().isLoaded())
            {
                source.getBrowser().load();
            }
        }
        catch (Exception exception)
        {
            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), exception.getMessage());
        }
        try
        {
            if (!target.getBrowser().isLoaded())
            {
                target.getBrowser().load();
            }
        }
        catch (Exception exception1)
        {
            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), exception1.getMessage());
        }
        sourceColumnCount = source.getBrowser().getColumnCount();
        // An empty source still reports one column through getSourceColumnCount (0 becomes 1),
        // while rowCount below uses the real counts.
        if (sourceColumnCount == 0)
        {
            sourceColumnCount = 1;
        }
        // Rows cover the longer side: with 3 source and 5 target columns there are 5 rows, and
        // rows 3 and 4 get a null source name and sourceIndex -1.
        rowCount = Math.max(source.getBrowser().getColumnCount(), target.getBrowser().getColumnCount());
        rows = new Vector(rowCount);
        // The target columns are captured once here; getValueAt reads types, lengths and
        // nullability from this array and never refetches it.
        targetColumns = targetModel.getBrowser().getColumns();
        TEColumn sourceColumns[] = source.getBrowser().getColumns();
        String targetName = "";
        String sourceName = "";
        for (int k = 0; k < rowCount; k++)
        {
            if (k < targetColumns.length)
            {
                targetName = targetColumns[k].getName();
            } else
            {
                targetName = null;
            }
            if (k < sourceColumns.length)
            {
                sourceName = sourceColumns[k].getName();
                // Until the first edit, the map is keyed by each source column's string form, with
                // its position as the value; rebuildMap later replaces these entries entirely.
                put((new StringBuffer()).append("").append(sourceColumns[k]).toString(), new Integer(k));
            } else
            {
                sourceName = null;
            }
            ColumnRow columnrow = new ColumnRow();
            columnrow.sourceName = sourceName;
            columnrow.targetName = targetName;
            columnrow.sourceIndex = sourceName == null ? -1 : k;
            rows.add(columnrow);
        }

    }

    /**
     * Joins every key and its value, with fixed separator text around each value, in HashMap
     * iteration order, which is not defined.
     */
    public String toString()
    {
        String s = "";
        String s1;
        for (Iterator iterator = keySet().iterator(); iterator.hasNext(); s = (new StringBuffer()).append(s).append(s1).append("").append(get(s1)).append("").toString())
        {
            s1 = (String)iterator.next();
        }

        return s;
    }

    public int getSourceColumnCount()
    {
        return sourceColumnCount;
    }

    public void addTableModelListener(TableModelListener tablemodellistener)
    {
        listeners.add(tablemodellistener);
    }

    /**
     * Sends a new whole-table TableModelEvent to each listener in the order they were added;
     * setValueAt does not call this, so a view refreshes only when it is called.
     */
    void fireTableChanged()
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            ((TableModelListener)listeners.elementAt(i)).tableChanged(new TableModelEvent(this));
        }

    }

    public Class getColumnClass(int i)
    {
        return columnClasses[i];
    }

    public int getColumnCount()
    {
        return 7;
    }

    /**
     * Returns one fixed header for each of the seven columns and null for any other index.
     */
    public String getColumnName(int i)
    {
        if (i == 0)
        {
            return decryptString("");
        }
        if (i == 1)
        {
            return decryptString("");
        }
        if (i == 2)
        {
            return decryptString("");
        }
        if (i == 3)
        {
            return decryptString("");
        }
        if (i == 4)
        {
            return decryptString("");
        }
        if (i == 5)
        {
            return decryptString("");
        }
        if (i == 6)
        {
            return decryptString("");
        } else
        {
            return null;
        }
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public TEColumn[] getColumns()
    {
        return sourceModel.getBrowser().getColumns();
    }

    /**
     * These row accessors read the ColumnRow at that position; an index outside 0 to rowCount-1
     * throws from Vector.get.
     */
    public String getColumnSourceName(int i)
    {
        return ((ColumnRow)rows.get(i)).sourceName;
    }

    public int getColumnIndex(int i)
    {
        return ((ColumnRow)rows.get(i)).sourceIndex;
    }

    public String getColumnTargetName(int i)
    {
        return ((ColumnRow)rows.get(i)).targetName;
    }

    /**
     * Negative indexes give null. Columns 0 and 1 return the paired names, with fixed placeholder
     * text for a missing name; columns 2 to 6 describe the target column on the same row, so rows
     * beyond the target column count return null there.
     */
    public Object getValueAt(int row, int column)
    {
        if (row < 0 || column < 0)
        {
            return null;
        }
        if (column == 0)
        {
            String sourceName = ((ColumnRow)rows.get(row)).sourceName;
            return sourceName != null ? sourceName : decryptString("");
        }
        if (column == 1)
        {
            String targetName = ((ColumnRow)rows.get(row)).targetName;
            return targetName != null ? targetName : decryptString("");
        }
        if (column < 2 && row >= targetColumns.length)
        {
            return decryptString("");
        }
        if (row >= targetColumns.length)
        {
            return null;
        }
        if (column == 2)
        {
            return targetColumns[row].getColumnType().getGenericTypeName().toLowerCase();
        }
        if (column == 3)
        {
            DataType datatype = targetColumns[row].getColumnType();
            // TableHelper decodes the length and secondary values from the type code and raw
            // length; a result of 0 or below shows as an empty cell.
            int l = TableHelper.decodeValue(datatype.getGenericTypeCode(), datatype.getLength());
            return l <= 0 ? "" : Integer.toString(l);
        }
        if (column == 4)
        {
            DataType datatype1 = targetColumns[row].getColumnType();
            int i1 = TableHelper.decodeSecondaryValue(datatype1.getGenericTypeCode(), datatype1.getLength());
            return i1 <= 0 ? "" : Integer.toString(i1);
        }
        if (column == 5)
        {
            return new Boolean(targetColumns[row].isAllowNull());
        }
        if (column == 6)
        {
            DataType datatype2 = targetColumns[row].getColumnType();
            String s2 = "";
            // Type codes 10 and 14 get their text from TableHelper.encodeValue; any other type
            // shows its long readable name only when complex, and otherwise an empty string.
            if (datatype2.getGenericTypeCode() != 10 && datatype2.getGenericTypeCode() != 14)
            {
                if (datatype2.isComplex())
                {
                    s2 = datatype2.getLongReadableName();
                }
            } else
            {
                s2 = TableHelper.encodeValue(datatype2.getGenericTypeCode(), datatype2.getLength());
            }
            return s2.toLowerCase();
        } else
        {
            return null;
        }
    }

    /**
     * Source cells are always editable, target cells only when the target browser allows editing,
     * and columns 2 to 6 never are.
     */
    public boolean isCellEditable(int row, int column)
    {
        if (column == 0)
        {
            return true;
        }
        return column == 1 && targetModel.getBrowser().isEditable();
    }

    public void removeTableModelListener(TableModelListener tablemodellistener)
    {
        listeners.remove(tablemodellistener);
    }

    /**
     * Null values and negative indexes are ignored. The position comes only from a
     * ColumnDefinition and is otherwise -1, so a plain name set in column 0 leaves sourceIndex at
     * -1. A TEColumn is reduced to its name, and a value equal to the placeholder text clears the
     * name to null.
     */
    public void setValueAt(Object value, int row, int column)
    {
        if (row < 0 || column < 0 || value == null)
        {
            return;
        }
        ColumnRow columnrow = (ColumnRow)rows.elementAt(row);
        int position;
        if (value instanceof ColumnDefinition)
        {
            position = ((ColumnDefinition)value).getPosition();
        } else
        {
            position = -1;
        }
        if (value.equals(decryptString("")))
        {
            value = null;
        }
        if (value instanceof TEColumn)
        {
            value = ((TEColumn)value).getName();
        }
        if (column == 0)
        {
            columnrow.sourceName = (String)value;
            columnrow.sourceIndex = position;
        }
        if (column == 1)
        {
            columnrow.targetName = (String)value;
        }
        // Every edit rebuilds the whole map from the rows.
        rebuildMap();
    }

    /**
     * Clears the map and puts targetName to sourceName for each row where both are set; if two
     * rows share a target name, the later row's source wins.
     */
    void rebuildMap()
    {
        clear();
        for (int i = 0; i < rows.size(); i++)
        {
            ColumnRow columnrow = (ColumnRow)rows.elementAt(i);
            if (columnrow.targetName != null && columnrow.sourceName != null)
            {
                put(columnrow.targetName, columnrow.sourceName);
            }
        }

    }

    /**
     * Wraps a missing class in NoClassDefFoundError, which is unchecked, so the setup of
     * columnClasses needs no try block.
     */
    static Class loadClass(String s)
    {
        Class class1 = null;
        try
        {
            class1 = Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return class1;
    }

    // XOR-decodes an obfuscated string literal
    private static String decryptString(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        int index = 0;
        // Except for a one-character input, the loop checks the bound before each character and
        // returns the array as a new String once index reaches length.
        int advance = length == 1 ? 0 : 1;
        while (true)
        {
            if (advance != 0)
            {
                if (index >= length)
                {
                    return new String(chars);
                }
                advance = 0;
                continue;
            }
            char buffer[] = chars;
            int position = index;
            while (true)
            {
                char c = buffer[position];
                int key;
                // Each character is XORed in place with one of five keys chosen by index modulo 5,
                // so the sixth character (index 5) uses the same key as the first.
                switch (index % 5)
                {
                case 0:
                    key = 0x59;
                    break;

                case 1:
                    key = 0x60;
                    break;

                case 2:
                    key = 0xd;
                    break;

                case 3:
                    key = 8;
                    break;

                default:
                    key = 0x7e;
                    break;
                }
                buffer[position] = (char)(c ^ key);
                index++;
                if (length != 0)
                {
                    advance = 1;
                    break;
                }
                buffer = chars;
                position = length;
            }
        }
    }

    /**
     * Set to the larger column count at construction; edits never change it.
     */
    int rowCount;
    Vector listeners;
    SelectionItem sourceModel;
    SelectionItem targetModel;
    TEColumn targetColumns[];
    /**
     * One ColumnRow per table row, indexed like the table.
     */
    Vector rows;
    static final String DEFAULT_VALUE = "";
    int sourceColumnCount;
    static Class columnClasses[];
    static Class booleanClass;
    static Class objectClass;
}
