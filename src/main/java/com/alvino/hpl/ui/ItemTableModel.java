/*
 * Shows the Pages of a Book as rows for the owning FieldTable, with a Page's code, its display
 * name and the Page object itself in the three columns. Column names and the cell class come from
 * FieldTable statics. Each edit through setValueAt marks the row current on FieldTable and tells
 * the owner that the whole table changed.
 */
package com.alvino.hpl.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.Page;

class ItemTableModel extends DefaultTableModel
{
  private final FieldTable owner;
  /**
   * Rows come from this Book; while it is null the table has no rows.
   */
  Book items;
  /**
   * One flag for every cell, since isCellEditable ignores row and column.
   */
  boolean editable;
  
  public ItemTableModel(FieldTable owner, boolean editable)
  {
    this.owner = owner;
    this.editable = editable;
  }

  public int getColumnCount()
  {
    return FieldTable.getColumnNames().length;
  }

  public int getRowCount()
  {
    if(items != null)
      return items.getPageCount();
    else
      return 0;
  }

  public boolean isCellEditable(int row, int col)
  {
    return editable;
  }

  public Class getColumnClass(int col)
  { 
    // Loads the class once by a decoded name, caches it in the static FieldTable.rendererClass,
    // and returns that same class for every column.
    return FieldTable.rendererClass == null ? 
    		(FieldTable.rendererClass = FieldTable.loadClass(decodeString(""))) 
    		: FieldTable.rendererClass;
  }

  public Object getValueAt(int row, int column)
  {
    if(row > items.getPageCount())
    {
      return null;
    } else
    {
    	Page item = items.getPage(row);
      if(item != null)
      {
        if(column == 0)
          return item.getCode();
        if(column == 1)
          return item.getDisplayName();
        // Column 2 returns the whole Page, so its renderer can read any field of the item.
        if(column == 2)
          return item;
      }
      return null;
    }
  }

  public void setValueAt(Object value, int row, int column)
  {
  	Page item = items.getPage(row);
    if(item != null)
      if(column == 0)
      {
        // Before the code changes, label and notes are synced by the old code: two cases copy the
        // label into notes, and the third copies notes into the label.
        if (decodeString("").equals(item.getCode())) {
          item.setNotes(item.getLabel());
        }
        if (decodeString("").equals(item.getCode())) {
            item.setNotes(item.getLabel());
          }
        if (decodeString("").equals(item.getCode())) {
          item.setLabel(item.getNotes());
        }
        item.setCode((String)value);
      } else
      if(column == 1)
      {
        // A name edit sets notes and label to the same text.
        item.setNotes((String)value);
        item.setLabel((String)value);
      }
    // Runs for every edit; a TableModelEvent with no row range reports that all rows changed.
    FieldTable.setCurrentRow(owner, item);
    owner.tableChanged(new TableModelEvent(this));
  }

  public String getColumnName(int index)
  {
    return FieldTable.getColumnNames()[index];
  }

/**
 * Decodes an obfuscated string constant by XOR-ing each character
 * with a five-character key.
 */
 private static String decodeString (final String codedString)
 {
	  char[] code = codedString.toCharArray();
		int last = code.length;
		char key;
		// The key repeats every five characters by i%5; index 9 uses the default key because 9%5
		// is 4.
		for (int i = 0; i < last;) {
			switch (i%5) {
				case 0:
					key = '(';
					break;
				case 1:
					key = 'n';
					break;
				case 2:
					key = '<';
					break;
				case 3:
					key = '\003';
					break;
				default:
					key = '\003';
					break;
			}
			code[i++] ^= key;
		}
		return new String(code);
 }
}
