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
        if (columnClasses == null)
        {
            columnClasses = new Class[getColumnCount()];
            int i = 0;
            for (int j = columnClasses.length; i < j; i++)
            {
                switch (i)
                {
                case 5: // '\005'
                    columnClasses[i] = stringClass != null ? stringClass : (stringClass = loadClass(decryptString("")));
                    break;

                default:
                    columnClasses[i] = objectClass != null ? objectClass : (objectClass = loadClass(decryptString("")));
                    break;
                }
            }

        }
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
        if (sourceColumnCount == 0)
        {
            sourceColumnCount = 1;
        }
        rowCount = Math.max(source.getBrowser().getColumnCount(), target.getBrowser().getColumnCount());
        rows = new Vector(rowCount);
        sourceColumns = targetModel.getBrowser().getColumns();
        TEColumn ateeditcolumn[] = source.getBrowser().getColumns();
        String s = "";
        String s1 = "";
        for (int k = 0; k < rowCount; k++)
        {
            if (k < sourceColumns.length)
            {
                s = sourceColumns[k].getName();
            } else
            {
                s = null;
            }
            if (k < ateeditcolumn.length)
            {
                s1 = ateeditcolumn[k].getName();
                put((new StringBuffer()).append("").append(ateeditcolumn[k]).toString(), new Integer(k));
            } else
            {
                s1 = null;
            }
            ColumnRow columnrow = new ColumnRow();
            columnrow.sourceName = s1;
            columnrow.targetName = s;
            columnrow.sourceIndex = s1 == null ? -1 : k;
            rows.add(columnrow);
        }

    }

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

    public Object getValueAt(int i, int j)
    {
        if (i < 0 || j < 0)
        {
            return null;
        }
        if (j == 0)
        {
            String s = ((ColumnRow)rows.get(i)).sourceName;
            return s != null ? ((Object) (s)) : decryptString("");
        }
        if (j == 1)
        {
            String s1 = ((ColumnRow)rows.get(i)).targetName;
            return s1 != null ? ((Object) (s1)) : decryptString("");
        }
        if (j < 2 && i >= sourceColumns.length)
        {
            return decryptString("");
        }
        if (i >= sourceColumns.length)
        {
            return null;
        }
        if (j == 2)
        {
            return sourceColumns[i].getColumnType().getGenericTypeName().toLowerCase();
        }
        if (j == 3)
        {
            DataType datatype = sourceColumns[i].getColumnType();
            int l = TableHelper.decodeValue(datatype.getGenericTypeCode(), datatype.getLength());
            return l <= 0 ? "" : Integer.toString(l);
        }
        if (j == 4)
        {
            DataType datatype1 = sourceColumns[i].getColumnType();
            int i1 = TableHelper.decodeSecondaryValue(datatype1.getGenericTypeCode(), datatype1.getLength());
            return i1 <= 0 ? "" : Integer.toString(i1);
        }
        if (j == 5)
        {
            return new Boolean(sourceColumns[i].isAllowNull());
        }
        if (j == 6)
        {
            DataType datatype2 = sourceColumns[i].getColumnType();
            String s2 = "";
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

    public boolean isCellEditable(int i, int j)
    {
        if (j == 0)
        {
            return true;
        }
        return j == 1 && targetModel.getBrowser().isEditable();
    }

    public void removeTableModelListener(TableModelListener tablemodellistener)
    {
        listeners.remove(tablemodellistener);
    }

    public void setValueAt(Object obj, int i, int j)
    {
        if (i < 0 || j < 0 || obj == null)
        {
            return;
        }
        ColumnRow columnrow = (ColumnRow)rows.elementAt(i);
        int k;
        if (obj instanceof ColumnDefinition)
        {
            k = ((ColumnDefinition)obj).getPosition();
        } else
        {
            k = -1;
        }
        if (obj.equals(decryptString("")))
        {
            obj = null;
        }
        if (obj instanceof TEColumn)
        {
            obj = ((TEColumn)obj).getName();
        }
        if (j == 0)
        {
            columnrow.sourceName = (String)obj;
            columnrow.sourceIndex = k;
        }
        if (j == 1)
        {
            columnrow.targetName = (String)obj;
        }
        rebuildMap();
    }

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

    int rowCount;
    Vector listeners;
    SelectionItem sourceModel;
    SelectionItem targetModel;
    TEColumn sourceColumns[];
    Vector rows;
    static final String DEFAULT_VALUE = "";
    int sourceColumnCount;
    static Class columnClasses[];
    static Class stringClass;
    static Class objectClass;
}
