/*
 * A Swing table model that lists the entries of a ComboEditorPanel's model, one row per entry. The
 * column layout depends on the model's type string, checked against decoded constants. One type
 * shows name and value, another adds a description, and any other type shows name, value, length,
 * precision and scale. Every method reads the panel's model again through
 * ComboEditorPanel.getModel, so a change of model or type appears the next time the table queries.
 * Edits write the name and value back into the entry, and the description too for one type.
 */
package com.alvino.hpl.editor;

import javax.swing.table.AbstractTableModel;

class PropertyTableModel extends AbstractTableModel
{  
  PropertyTableModel(ComboEditorPanel source)
  {
    this.source = source;
  }

  public int getRowCount()
  {
    // Row i maps straight to getEntry(i), so valid rows run from 0 to the entry count minus 1.
    return ComboEditorPanel.getModel(source).getEntryCount();
  }

  public int getColumnCount()
  {
    // The checks run in order: a type matching the first constant gets 3 before the second is
    // tried, and any unmatched type falls through to 5.
    if(ComboEditorPanel.getModel(source).getType().equals(decode("")))
      return 3;
    if(ComboEditorPanel.getModel(source).getType().equals(decode("")))
      return 2;
    else
      return 5;
  }

  public String getColumnName(int column)
  {
    if(ComboEditorPanel.getModel(source).getType().equals(decode("")))
    {
      if(column == 0)
        return decode("");
      if(column == 1)
        return decode("");
    } else
    if(ComboEditorPanel.getModel(source).getType().equals(decode("")))
    {
      if(column == 0)
        return decode("");
      if(column == 1)
        return decode("");
      if(column == 2)
        return decode("");
    } else
    {
      if(column == 0)
        return decode("");
      if(column == 1)
        return decode("");
      if(column == 2)
        return decode("");
      if(column == 3)
        return decode("");
      if(column == 4)
        return decode("");
    }
    // A column that the active type's branch does not name returns null.
    return null;
  }

  public Object getValueAt(int row, int column)
  {
    if(ComboEditorPanel.getModel(source).getType().equals(decode("")))
    {
      if(column == 0)
        return ComboEditorPanel.getModel(source).getEntry(row).getName();
      if(column == 1)
        return ComboEditorPanel.getModel(source).getEntry(row).getValue();
    } else
    if(ComboEditorPanel.getModel(source).getType().equals(decode("")))
    {
      if(column == 0)
        return ComboEditorPanel.getModel(source).getEntry(row).getName();
      if(column == 1)
        return ComboEditorPanel.getModel(source).getEntry(row).getValue();
      if(column == 2)
        return ComboEditorPanel.getModel(source).getEntry(row).getDescription();
    } else
    {
      if(column == 0)
        return ComboEditorPanel.getModel(source).getEntry(row).getName();
      if(column == 1)
        return ComboEditorPanel.getModel(source).getEntry(row).getValue();
      // Length, precision and scale are turned into strings with String.valueOf, so every cell
      // holds a String.
      if(column == 2)
        return String.valueOf(ComboEditorPanel.getModel(source).getEntry(row).getLength());
      if(column == 3)
        return String.valueOf(ComboEditorPanel.getModel(source).getEntry(row).getPrecision());
      if(column == 4)
        return String.valueOf(ComboEditorPanel.getModel(source).getEntry(row).getScale());
    }
    return null;
  }

  public void setValueAt(Object value, int row, int column)
  {
    // String.valueOf turns a null cell value into the text "null" instead of storing null.
    if(column == 0)
      ComboEditorPanel.getModel(source).getEntry(row).setName(String.valueOf(value));
    else
    if(column == 1)
      ComboEditorPanel.getModel(source).getEntry(row).setValue(String.valueOf(value));
    // This check is separate from the if-else above, so a column 2 edit sets the description only
    // when the type matches; for other types the edit is dropped.
    if(ComboEditorPanel.getModel(source).getType().equals(decode("")) && column == 2)
      ComboEditorPanel.getModel(source).getEntry(row).setDescription(String.valueOf(value));
  }

  public boolean isCellEditable(int row, int column)
  {
    // Editability depends only on the type, not on the row or column: one type makes every cell
    // read-only, and any other type makes every cell editable.
    return !ComboEditorPanel.getModel(source).getType().equals(decode(""));
  }
  
  // XOR-decodes a scrambled string literal with a five-value key.
  private static String decode(final String s) {
    final char[] c = s.toCharArray();
    final int i = c.length;
    int y = 0;
    while (y < i) {
      final char c2 = c[y];
      switch (y % 5) {
        // The five XOR keys repeat by index modulo 5; for example, index 9 uses the default key.
        case 0: c[y] = (char)(c2 ^ 118); break;
        case 1: c[y] = (char)(c2 ^ 12); break;
        case 2: c[y] = (char)(c2 ^ 103); break;
        case 3: c[y] = (char)(c2 ^ 125); break;
        default: c[y] = (char)(c2 ^ 30); break;
      }
      y++;
    }
    return new String(c);
  }
  
  private final ComboEditorPanel source;
}
