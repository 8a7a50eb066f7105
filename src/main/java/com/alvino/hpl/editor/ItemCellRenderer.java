/*
 * Draws ObjectTable cells as labels. A String value shows as its own text with no icon.
 * ItemRecord, Order, TableModel2 and Section values each get a type icon taken from the explorer
 * classes and a decoded caption. For any other value the label keeps the empty text set by the
 * super call.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.explorer.IndexItem;
import com.alvino.hpl.explorer.TableItem;
import com.alvino.hpl.explorer.TableNode;
import com.alvino.hpl.explorer.ViewNode;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.model.TableModel2;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ItemCellRenderer extends DefaultTableCellRenderer
{  
  /**
   * Creates a new instance of ItemCellRenderer */
  ItemCellRenderer(ObjectTable owner)
  {
    this.owner = owner;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    Object item = value;
    // The super call gets an empty value instead of the item, so the text is set only by the
    // branches below; the call still applies selection and focus colours.
    JLabel comp = (JLabel)super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
    if(item instanceof String)
    {
      comp.setText((String)item);
      // DefaultTableCellRenderer hands back the same label for every cell, so the icon is cleared
      // here or the String cell would keep the icon of the last object cell drawn.
      comp.setIcon(null);
    } else
    if(item instanceof ItemRecord)
    {
      // isTypeOne chooses between TableItem's table icon and its view icon.
      comp.setIcon(((ItemRecord)item).isTypeOne() ? TableItem.tableIcon : TableItem.viewIcon);
      comp.setText(decode(""));
    } else
    if(item instanceof Order)
    {
      comp.setIcon(TableNode.icon);
      comp.setText(decode(""));
    } else
    if(item instanceof TableModel2)
    {
      comp.setIcon(IndexItem.defaultIcon);
      comp.setText(decode(""));
    } else
    if(item instanceof Section)
    {
      comp.setIcon(ViewNode.icon);
      comp.setText(decode(""));
    }
    return comp;
  }
  
  // XOR-decodes a scrambled string literal with a five-value key.
  private static String decode(final String s) {
    final char[] c = s.toCharArray();
    final int i = c.length;
    int y = 0;
    while (y < i) {
      final char c2 = c[y];
      switch (y % 5) {
        // The five keys cycle by index, so characters 0, 5, 10 and so on share the case 0 key.
        case 0: c[y] = (char)(c2 ^ 15); break;
        case 1: c[y] = (char)(c2 ^ 120); break;
        case 2: c[y] = (char)(c2 ^ 80); break;
        case 3: c[y] = (char)(c2 ^ 12); break;
        default: c[y] = (char)(c2 ^ 95); break;
      }
      y++;
    }
    return new String(c);
  }
  
  private final ObjectTable owner;
}
