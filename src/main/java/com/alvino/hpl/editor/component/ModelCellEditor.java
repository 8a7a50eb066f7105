/*
 * Table cell editor for ColumnModel values that works in one of two modes fixed at construction.
 * In inline mode the editor component is a panel showing the record's detail description and a
 * button whose DetailsButtonListener receives this editor, the details and the row's context.
 * Details staged through setPendingDetails are written to the record by stopCellEditing and
 * dropped by cancelCellEditing. In dialog mode the editor instead opens a modal, read-only table
 * of the detail's eleven properties and returns no component. getCellEditorValue returns the
 * ColumnModel last captured in inline mode, not the text field's content.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.RecordRow;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ModelCellEditor extends DefaultCellEditor {

  /**
   * Details staged for commit; null means there is nothing to write.
   */
  private RecordRow pendingDetails;

  /**
   * Reused each time the dialog opens; its model is replaced on every opening.
   */
  private JTable detailTable = new JTable();
  private ColumnModel editedRecord;
  private boolean dialogMode;

  public ModelCellEditor(boolean dialogMode) {
    super(new JTextField());
    this.dialogMode = dialogMode;
  }

  @Override
  public boolean stopCellEditing() {
    // Only inline mode commits; a NumberFormatException from setDetail is printed, and the pending
    // details are cleared either way before editing stops.
    if (!dialogMode) {
      if (pendingDetails != null) {
        try {
          editedRecord.setDetail(pendingDetails);
        } catch (NumberFormatException nfex) {
          nfex.printStackTrace();
        }
      }
      pendingDetails = null;
    }
    return super.stopCellEditing();
  }

  @Override
  public Object getCellEditorValue() {
    return editedRecord;
  }

  @Override
  public void cancelCellEditing() {
    pendingDetails = null;
    super.cancelCellEditing();
  }

  @Override
  public boolean isCellEditable(EventObject anEvent) {
    // Any event, including a single click, starts editing, instead of the click count that
    // DefaultCellEditor checks.
    return true;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int col) {
    if (!dialogMode) {
      if (value instanceof ColumnModel) {
        ColumnModel aRecord = (ColumnModel) value;
        RecordRow details = aRecord.getDetail();
        editedRecord = aRecord;
        String optionItem = null;
        String propertyValue = null;
        // The option label and field name come from the row only when the table is a DetailTable;
        // otherwise both stay null for the listener.
        if (table instanceof DetailTable) {
          optionItem = ((DetailTable) table).getOptionLabel(row);
          propertyValue = ((DetailTable) table).getFieldName(row);
        }
        JLabel display = new JLabel(details == null ? "" : details.describe());
        JButton button = new JButton(decrypt(""));
        button.addActionListener(new DetailsButtonListener(this, details, aRecord, optionItem, propertyValue));
        JPanel comp = new JPanel(new BorderLayout());
        comp.setBackground(Color.white);
        comp.add(display);
        comp.add(button, decrypt(""));
        return comp;
      }
      // A non-ColumnModel value clears the captured record, so getCellEditorValue then returns
      // null.
      editedRecord = null;
      return null;
    }
    JDialog dialog = new JDialog(StudioApplication.getCurrentFrame(), decrypt(""), true);
    JPanel contentPane = new JPanel(new GridBagLayout());
    dialog.setContentPane(contentPane);
    if (value instanceof ColumnModel) {
      ColumnModel aRecord = (ColumnModel) value;
      RecordRow details = aRecord.getDetail();
      // Without details the dialog, already created, is never shown.
      if (details == null) {
        return null;
      }
      contentPane.add(
          new JLabel(decrypt("") + aRecord.getDataType() + decrypt("") + aRecord.getName() + '\''),
          new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
      // Eleven rows, one for each property filled below; column 0 holds the names and column 1 the
      // values.
      detailTable.setModel(new DefaultTableModel(new Object[] {decrypt(""), decrypt("")}, 11));
      // Reuses the row parameter as a counter; each ++row moves to the next of rows 0 to 10.
      row = 0;
      detailTable.setValueAt(decrypt(""), row, 0);
      detailTable.setValueAt(details.getLabel(), row, 1);
      detailTable.setValueAt(decrypt(""), ++row, 0);
      detailTable.setValueAt(details.getTitle(), row, 1);
      detailTable.setValueAt(decrypt(""), ++row, 0);
      detailTable.setValueAt(details.getOrigin(), row, 1);
      detailTable.setValueAt(decrypt(""), ++row, 0);
      // Concatenation turns each non-string value into its String form before it is stored.
      detailTable.setValueAt(details.getCategoryId() + "", row, 1);
      detailTable.setValueAt(decrypt(""), ++row, 0);
      detailTable.setValueAt(details.getLevel() + "", row, 1);
      detailTable.setValueAt(decrypt(""), ++row, 0);
      detailTable.setValueAt(details.getRank() + "", row, 1);
      detailTable.setValueAt(decrypt(""), ++row, 0);
      detailTable.setValueAt(details.getVolume() + "", row, 1);
      detailTable.setValueAt(decrypt(""), ++row, 0);
      detailTable.setValueAt(details.getWeight() + "", row, 1);
      detailTable.setValueAt(decrypt(""), ++row, 0);
      detailTable.setValueAt(details.getCode() + "", row, 1);
      detailTable.setValueAt(decrypt(""), ++row, 0);
      detailTable.setValueAt(details.getNote() + "", row, 1);
      detailTable.setValueAt(decrypt(""), ++row, 0);
      detailTable.setValueAt(details.getUnit() + "", row, 1);
      // The class is loaded by name once and cached in the static editorClass; cells of that class
      // then get a ReadOnlyCellEditor.
      detailTable.setDefaultEditor(editorClass == null
          ? (editorClass = loadClass(decrypt("")))
          : editorClass, new ReadOnlyCellEditor());
      TableSorter.wrapTable(detailTable);
      contentPane.add(new JScrollPane(detailTable), new GridBagConstraints(0, 1, 1, 1, 1, 1,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0,
          0));
      JButton closeButton = new JButton(decrypt(""));
      closeButton.addActionListener(new CloseDialogListener(this, dialog));
      // gridy 3 leaves row 2 empty, and GridBagLayout gives an empty row no height, so the button
      // sits right below the table.
      contentPane.add(closeButton, new GridBagConstraints(0, 3, 1, 1, 0, 0,
          GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
      dialog.setSize(500, 400);
      dialog.setLocationRelativeTo(StudioApplication.getCurrentFrame());
      // The dialog is modal, so this call blocks until the dialog is closed, and then null is
      // returned.
      dialog.setVisible(true);
    }
    return null;
  }

  /**
   * Returns its argument so the details can be staged and used in one expression.
   */
  static RecordRow setPendingDetails(ModelCellEditor editor, RecordRow details) {
    editor.pendingDetails = details;
    return details;
  }

  private RecordRow resolveDetails(RecordRow details, ColumnModel column, String optionItem,
      String propertyValue) {
    // A null details gets a fresh RecordRow for ItemEditDialog; if editItem returns false, that
    // row is dropped and null is returned. A non-null details is the same instance passed in and
    // returned either way.
    RecordRow chosen = details;
    if (chosen == null) {
      chosen = new RecordRow();
    }
    if (ItemEditDialog.editItem(chosen, column, optionItem, propertyValue)) {
      return chosen;
    }
    return details;
  }

  static RecordRow resolveDetailsOf(ModelCellEditor editor, RecordRow details, ColumnModel column,
      String optionItem, String propertyValue) {
    return editor.resolveDetails(details, column, optionItem, propertyValue);
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that carries
   * the same message.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException unlikely) {
      throw new NoClassDefFoundError(unlikely.getMessage());
    }
  }

  private static String decrypt(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    // each char is xored with a key that cycles every five positions
    while (i < chars.length) {
      int key;
      // The key cycles by position, e.g. index 9 gives 9 % 5 = 4 and key 52; XOR is its own
      // inverse.
      switch (i % 5) {
        case 0:
          key = 101;
          break;
        case 1:
          key = 20;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }

  /**
   * Filled lazily by the dialog branch and shared by all instances.
   */
  static Class editorClass;
}
