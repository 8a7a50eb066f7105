/*
 * Table that lists the TaskRecord items of a Section, with each row holding the same record in all
 * three columns, so the per-column renderers and editors choose what to show. loadRecords always
 * calls resetColumns first, which empties the rows and reinstalls the renderers and editors. It
 * then fills the rows and installs a ModelEditor bound to the given Order.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.model.TaskRecord;
import com.alvino.ifxstudio.util.TableSorter;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class ModelTable extends JTable {

  public static final String columnA = "";
  public static final String columnB = "";
  public static final String columnC = "";

  public ModelTable(Order order, Section section) {
    super();

    // The tableModel field initializer has already run at this point, although it is declared at
    // the end, so setModel receives a non-null model.
    this.setModel(tableModel);
    loadRecords(order, section);
  }

  public void resetColumns() {
    DefaultTableModel tableModel = null;
    // Unwraps a TableSorter to reach the DefaultTableModel that holds the rows; this local shadows
    // the field.
    if (getModel() instanceof TableSorter) {
      tableModel = (DefaultTableModel) ((TableSorter) this.getModel()).getTableModel();
    } else if (getModel() instanceof DefaultTableModel) {
      tableModel = (DefaultTableModel) this.getModel();
    }
    if (tableModel != null) {
      int rowCount = tableModel.getRowCount();
      // Removing index 0 rowCount times empties the model without index shifts, e.g. 3 rows are
      // cleared by removing index 0 three times.
      for (int row = 0; row < rowCount; row++) {
        tableModel.removeRow(0);
      }
    }
    cellRenderer = new PropertyCellRenderer(this, tableModel);
    // getColumn finds columns by identifier and throws IllegalArgumentException when none matches.
    getColumn(decrypt("")).setCellRenderer(cellRenderer);
    getColumn(decrypt("")).setCellRenderer(cellRenderer);
    getColumn(decrypt("")).setCellRenderer(cellRenderer);

    getColumn(decrypt("")).setCellEditor(
        new ComboEditor(this, new JComboBox(new Object[] {decrypt(""), decrypt("")})));

    getColumn(decrypt("")).setCellEditor(new ItemCellEditor(this, new JTextField()));
  }

  public void loadRecords(Order order, Section section) {
    resetColumns();
    // With a null order or section the table stays empty, and the previous recordSource and
    // recordList are kept.
    if (section == null || order == null) {
      return;
    }
    recordSource = order;
    recordList = section;
    for (int row = 0, count = section.countItems(); row < count; row++) {
      TaskRecord record = section.getItem(row);
      tableModel.addRow(new Object[] {record, record, record});
    }
    // Replaced on every load that gets past the null check, so the editor uses this call's order.
    getColumn(decrypt("")).setCellEditor(new ModelEditor(order));
  }

  private static String decrypt(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    // each char is xored with a key that cycles every five positions
    while (i < chars.length) {
      int key;
      // Positions 2 and 3 share key 61, e.g. index 8 gives 8 % 5 = 3.
      switch (i % 5) {
        case 0:
          key = 84;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 8;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }

  private Order recordSource;
  private Section recordList;
  private DefaultTableModel tableModel =
      new DefaultTableModel(new Object[] {decrypt(""), decrypt(""), decrypt("")}, 0);

  private TableCellRenderer cellRenderer;
}
