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

  public ModelTable(Order aRelease, Section anlyzer) {
    super();

    this.setModel(tableModel);
    loadRecords(aRelease, anlyzer);
  }

  public void resetColumns() {
    DefaultTableModel tableModel = null;
    if (getModel() instanceof TableSorter) {
      tableModel = (DefaultTableModel) ((TableSorter) this.getModel()).getTableModel();
    } else if (getModel() instanceof DefaultTableModel) {
      tableModel = (DefaultTableModel) this.getModel();
    }
    if (tableModel != null) {
      int rowCount = tableModel.getRowCount();
      for (int row = 0; row < rowCount; row++) {
        tableModel.removeRow(0);
      }
    }
    cellRenderer = new PropertyCellRenderer(ModelTable.this, tableModel);
    getColumn(decrypt("")).setCellRenderer(cellRenderer);
    getColumn(decrypt("")).setCellRenderer(cellRenderer);
    getColumn(decrypt("")).setCellRenderer(cellRenderer);

    getColumn(decrypt("")).setCellEditor(
        new ComboEditor(ModelTable.this, new JComboBox(new Object[] {decrypt(""), decrypt("")})));

    getColumn(decrypt("")).setCellEditor(new ItemCellEditor(ModelTable.this, new JTextField()));
  }

  public void loadRecords(Order aRelease, Section anlyzer) {
    resetColumns();
    if (anlyzer == null || aRelease == null) {
      return;
    }
    recordSource = aRelease;
    recordList = anlyzer;
    for (int row = 0, count = anlyzer.countItems(); row < count; row++) {
      TaskRecord record = anlyzer.getItem(row);
      tableModel.addRow(new Object[] {record, record, record});
    }
    getColumn(decrypt("")).setCellEditor(new ModelEditor(aRelease));
  }

  private static String decrypt(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    // each char is xored with a key that cycles every five positions
    while (i < chars.length) {
      int key;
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
