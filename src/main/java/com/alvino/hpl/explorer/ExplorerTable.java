/*
 * A JTable whose constructors each mirror a JTable constructor and then run one shared setup step.
 * Setup installs a cell editor that refuses every edit request and makes selected rows draw in the
 * table's normal colours. The editor is registered as the default for a column class that is
 * looked up by name through reflection. That class is cached in a static field, so later tables
 * reuse it instead of looking it up again.
 */
package com.alvino.hpl.explorer;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ExplorerTable extends JTable {
  
  public ExplorerTable() {
    this.setup();
  }
  
  /**
   * Called last in every constructor, after the superclass has built its model and column model,
   * so the editor and colours apply to whatever model was passed in.
   */
  private void setup() {
    // The column class is resolved only while editorClass is still null and is then reused. If the
    // name does not resolve, loadClass throws NoClassDefFoundError out of the constructor.
    setDefaultEditor(
      editorClass == null ? (editorClass = loadClass(decode(""))) : editorClass, 
      new ReadOnlyCellEditor(this, new JTextField())
    );
    // selected rows look the same as unselected ones
    setSelectionBackground(getBackground());
    setSelectionForeground(getForeground());
  }
  
  public ExplorerTable(int rows, int columns) {
    super(rows, columns);
    this.setup();
  }
  
  public ExplorerTable(TableModel model) {
    super(model);
    this.setup();
  }
  
  public ExplorerTable(Object[][] data, Object[] columnNames) {
    super(data, columnNames);
    this.setup();
  }
  
  public ExplorerTable(Vector data, Vector columnNames) {
    super(data, columnNames);
    this.setup();
  }
  
  public ExplorerTable(TableModel model, TableColumnModel cm) {
    super(model, cm);
    this.setup();
  }
  
  public ExplorerTable(TableModel model, TableColumnModel cm, ListSelectionModel smodel) {
    super(model, cm, smodel);
    this.setup();
  }

  /**
   * Column class for the read-only editor; it stays null until the first table runs setup.
   */
  static Class editorClass;
  /**
   * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError that keeps the
   * original message, so callers need no throws clause.
   */
  static Class loadClass(String key) {
    try {
    	return Class.forName(key);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Works in place, because cs3 and aa are the same array: each char is XORed with a key value
   * picked by its index modulo 5, and the changed array becomes the result. For example, index 7
   * falls in case 2 and uses 0x2a.
   */
  private static final String decode(String key) {
    char aa[] = key.toCharArray();
    char[] cs3 = aa;
    int cds = 0;
    int ld = aa.length;
    // XOR with a five-value repeating key
    while (cds < ld) {
      switch (cds % 5) {
        case 0:
          aa[cds] = (char)(cs3[cds]^0x2e);
          break;
        case 1:
          aa[cds] = (char)(cs3[cds]^0x23);
          break;
        case 2:
          aa[cds] = (char)(cs3[cds]^0x2a);
          break;
        case 3:
          aa[cds] = (char)(cs3[cds]^0xb);
          break;
        default:
          aa[cds] = (char)(cs3[cds]^0x1d);
          break;
      }
      ++cds;
    }
    return new String(cs3);
  }
}
