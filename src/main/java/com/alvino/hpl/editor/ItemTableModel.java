/*
 * A read-only Swing table model for an ObjectTable. Each row is one object in the items list,
 * which may be an ItemRecord, Order, TableModel2 or Section, told apart by instanceof checks.
 * Column 0 returns the object itself, in the form ItemCellRenderer turns into an icon. Column 1
 * returns the object's name. Column 2 returns a value looked up through the ObjectTable's data
 * model.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.model.TableModel2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel
{  
  /**
   * Creates a new instance of ItemTableModel */
  ItemTableModel(ObjectTable table)
  {
    this.table = table;
    COLUMN_ITEM = 0;
    COLUMN_NAME = 1;
    COLUMN_VALUE = 2;
    // The headers are decoded once at construction, and getColumnCount follows this array's length
    // of 3.
    columnNames = new String[] {decode(""), decode(""), decode("")};
    // items is package-visible and no method shown here adds to it or fires change events, so
    // whoever fills it must tell the JTable.
    items = new ArrayList();
  }

  public int getRowCount()
  {
    return items.size();
  }

  public int getColumnCount()
  {
    return columnNames.length;
  }

  public String getColumnName(int column)
  {
    // Any column outside 0 to 2 gives null.
    switch(column)
    {
      case 0:
        return columnNames[0];

      case 1:
        return columnNames[1];

      case 2:
        return columnNames[2];

    }
    return null;
  }

  public Object getValueAt(int row, int column)
  {
    // row indexes items directly, so it must be below getRowCount(), or List.get throws
    // IndexOutOfBoundsException.
    Object item = items.get(row);
    switch(column)
    {
      case 0:
        return item;

      case 1:
        if(item instanceof ItemRecord)
        {
          return ((ItemRecord)item).getName();
        }
        if(item instanceof Order)
        {
          return ((Order)item).getName();
        }
        if(item instanceof TableModel2)
        {
          return ((TableModel2)item).getName();
        }
        if(item instanceof Section)
        {
          return ((Section)item).getName();
        }

      case 2:
        if(item instanceof ItemRecord)
        {
          // The shown value is not the object's raw value: it goes through getSettingValue with
          // the same first argument for every type.
          return ObjectTable.getDataModel(table).getSettingValue("", ((ItemRecord)item).getValue());
        }
        if(item instanceof Order)
        {
          return ObjectTable.getDataModel(table).getSettingValue("", ((Order)item).getValue());
        }
        if(item instanceof TableModel2)
        {
          return ObjectTable.getDataModel(table).getSettingValue("", ((TableModel2)item).getValue());
        }
        if(item instanceof Section)
        {
          return ObjectTable.getDataModel(table).getSettingValue("", ((Section)item).getValue());
        }
        // An object of another type in column 2, like any column beyond 2, ends with null.
        break;
    }
    return null;
  }

  public boolean isCellEditable(int row, int column)
  {
    // Every cell is read-only, so JTable never calls setValueAt on this model.
    return false;
  }  
  
  // XOR-decodes a scrambled string literal with a five-value key.
  private static String decode(final String s) {
    final char[] c = s.toCharArray();
    final int i = c.length;
    int y = 0;
    while (y < i) {
      final char c2 = c[y];
      switch (y % 5) {
        // The key for character y is the case for y % 5, so a 6-character string uses the case 0
        // key twice.
        case 0: c[y] = (char)(c2 ^ 49); break;
        case 1: c[y] = (char)(c2 ^ 94); break;
        case 2: c[y] = (char)(c2 ^ 114); break;
        case 3: c[y] = (char)(c2 ^ 44); break;
        default: c[y] = (char)(c2 ^ 69); break;
      }
      y++;
    }
    return new String(c);
  }
  
  List items;
  String columnNames[];
  /**
   * These index constants match the case labels used in getColumnName and getValueAt.
   */
  final int COLUMN_ITEM;
  final int COLUMN_NAME;
  final int COLUMN_VALUE;
  private final ObjectTable table;
}
