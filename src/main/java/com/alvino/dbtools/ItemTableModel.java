/*
 * Backs a Swing table with an ordered Vector of ObjectEditor rows. The columns are a 1-based row
 * number, the objectKey property of each row's primary and secondary resolved targets, and, in
 * extended mode, a value read from and written to one alias on the editor. Each change to the row
 * list fires the matching AbstractTableModel row event. validate walks the same rows and throws on
 * the first one whose requested target cannot be resolved.
 */
package com.alvino.dbtools;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ItemTableModel extends AbstractTableModel
{
    /**
     * Bit flags for validate, combined with bitwise OR; validate tests only bits 1 and 2, and
     * ALL_FLAGS (15) sets bits 1, 2, 4 and 8.
     */
    public static final int VALIDATE_PRIMARY = 1;
    public static final int VALIDATE_SECONDARY = 2;
    public static final int FLAG_THIRD = 4;
    public static final int FLAG_FOURTH = 8;
    public static final int FLAG_FIFTH = 16;
    public static final int ALL_FLAGS = 15;

    String title;
    String description;
    Vector items = new Vector(3);
    boolean extended;

    String[] columnNames = new String[]{decryptString(""),decryptString(""),decryptString(""),decryptString("")};

    public ItemTableModel()
    {
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public ObjectEditor[] getItems()
    {
        // Returns a new array, so callers can reorder it without changing the table's row order.
        return (ObjectEditor[])items.toArray(new ObjectEditor[0]);
    }

    public ObjectEditor getItem(int row)
    {
        if(row < 0 || row >= items.size()) return null;
        return (ObjectEditor)items.elementAt(row);
    }

    public void addItem(ObjectEditor item)
    {
        items.add(item);
        // The new item is always last, so the inserted row is size minus one, e.g. the third item
        // added fires an insert for row 2.
        int row = items.size() - 1;
        fireTableRowsInserted(row,row);
    }

    public void removeItem(ObjectEditor item)
    {
        // The index is taken before removal because the deleted-row event needs the old position;
        // if the item is not in the list, remove returns false and no event fires.
        int row = items.indexOf(item);
        if(items.remove(item)) fireTableRowsDeleted(row,row);
    }

    public int indexOfItem(ObjectEditor item)
    {
        return items.indexOf(item);
    }

    public void moveItem(ObjectEditor item,boolean up)
    {
        int row = items.indexOf(item);
        if(up)
        {
            // Row 0 cannot move up; otherwise the item is removed and reinserted at row - 1, e.g.
            // row 3 goes to 2 and rows 2 to 3 are repainted.
            if(row - 1 <= -1) return;
            items.remove(item);
            items.insertElementAt(item,row - 1);
            fireTableRowsUpdated(row - 1,row);
        }
        else
        {
            // The last row cannot move down; removal shifts later rows up by one, so inserting at
            // row + 1 places the item after its old neighbour.
            if(row + 1 >= items.size()) return;
            items.remove(item);
            items.insertElementAt(item,row + 1);
            fireTableRowsUpdated(row,row + 1);
        }
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setExtended(boolean extended)
    {
        this.extended = extended;
    }

    public int getRowCount()
    {
        return items.size();
    }

    public int getColumnCount()
    {
        // columnNames always holds four names, but the fourth column is reported only in extended
        // mode.
        if(extended) return 4;
        else
        return 3;
    }

    public String getColumnName(int column)
    {
        if(column >= columnNames.length || column < 0) return null;
        return columnNames[column];
    }

    public Object getValueAt(int row,int column)
    {
        if(row < 0 || column < 0) return null;
        if(row >= items.size()) return null;
        ObjectEditor objectEditor = (ObjectEditor) items.elementAt(row);
        switch(column)
        {
            // Row numbers are 1-based for display, e.g. row 0 shows 1.
            case 0: return new Integer(row + 1);
            case 1:
            {
                SelectionItem selectionItem = objectEditor.resolvePrimaryTarget();
                if(selectionItem == null) return null;
                return selectionItem.getProperty(SelectionItem.objectKey);
            }
            case 2:
            {
                SelectionItem selectionItem = objectEditor.resolveSecondaryTarget();
                if(selectionItem == null) return null;
                return selectionItem.getProperty(SelectionItem.objectKey);
            }
            case 3:
            {
                Object obj = objectEditor.getValueByAlias(decryptString(""));
                // A missing alias value is returned as an empty string rather than null.
                return obj == null?"":obj;
            }
        }
        return null;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        // The column index is only range-checked, so every column writes the same alias;
        // isCellEditable is not overridden, so AbstractTableModel reports no cell as editable.
        if(rowIndex < 0 || columnIndex < 0) return;
        if(rowIndex >= items.size()) return;
        ObjectEditor item = (ObjectEditor)items.elementAt(rowIndex);
        item.putValueByAlias(decryptString(""),value);
    }

    public void validate(int flags) throws Exception
    {
        // Rows are checked in order, primary before secondary, so the exception reports the first
        // failure with its 1-based row number appended, e.g. the third item gives 3.
        for(int i=0,n=items.size();i<n;i++)
        {
            ObjectEditor item = (ObjectEditor)items.elementAt(i);
            if( (flags&VALIDATE_PRIMARY) != 0)
                if(item.resolvePrimaryTarget() == null) throw new ValidationException(decryptString("")+(i+1));
            if( (flags&VALIDATE_SECONDARY) != 0)
                if(item.resolveSecondaryTarget() == null) throw new ValidationException(decryptString("")+(i+1));
        }
    }

    // XORs each character with a key that repeats every five characters
    private static String decryptString(String string)
    {
        // toCharArray gives a copy, so the argument is untouched; i%5 picks the key character,
        // e.g. index 7 uses the case 2 key.
        char[] arr = string.toCharArray();
        int i = 0;
        for(; i < arr.length; ++i)
        {
            switch(i%5)
            {
                case 0: arr[i] = (char)(arr[i]^'_'); break;
                case 1: arr[i] = (char)(arr[i]^'['); break;
                case 2: arr[i] = (char)(arr[i]^'V'); break;
                case 3: arr[i] = (char)(arr[i]^'\001'); break;
                default: arr[i] = (char)(arr[i]^'p');
            }
        }
        return new String(arr);
    }
}
