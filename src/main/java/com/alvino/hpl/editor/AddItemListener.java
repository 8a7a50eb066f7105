/*
 * Adds a row to a TableEditorPanel. A new TaskRecord is appended to the panel's model, and then
 * the panel's table is reloaded from that model's document so the new row shows.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.model.TaskRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddItemListener implements ActionListener
{  
  AddItemListener(TableEditorPanel source)
  {
    this.source = source;
  }

  public void actionPerformed(ActionEvent event)
  {
    // The new record takes 0 as its first argument and copies the name of the document's first
    // entry, so it relies on an entry existing at index 0.
    TableEditorPanel.getModel(source).addItem(new TaskRecord(0, TableEditorPanel.getModel(source).getDocument().getEntry(0).getName(), decode(""), ""));
    // The reload must come after addItem, or the table would not yet include the new record.
    TableEditorPanel.getTable(source).loadRecords(TableEditorPanel.getModel(source).getDocument(), TableEditorPanel.getModel(source));
  }
  
  // XOR-decodes a scrambled string literal with a five-value key.
  private static String decode(final String s) {
    final char[] c = s.toCharArray();
    final int i = c.length;
    int y = 0;
    while (y < i) {
      final char c2 = c[y];
      // The key repeats every five characters, taken from the index modulo 5; for example, index 7
      // uses the case 2 key.
      switch (y % 5) {
        case 0: c[y] = (char)(c2 ^ 78); break;
        case 1: c[y] = (char)(c2 ^ 4); break;
        case 2: c[y] = (char)(c2 ^ 115); break;
        case 3: c[y] = (char)(c2 ^ 44); break;
        default: c[y] = (char)(c2 ^ 86); break;
      }
      y++;
    }
    return new String(c);
  }
  
  private final TableEditorPanel source;
}
