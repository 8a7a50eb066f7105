/*
 * Combo-box cell editor that attaches, changes or removes a ColumnModel on a TableModel2 relation
 * for one table row. The combo lists a fixed decoded entry followed by the ColumnDescriptor names.
 * getTableCellEditorComponent records the edit position and the row's ColumnModel, or null for an
 * empty cell. stopCellEditing then removes the field and nulls three cells, updates the field's
 * data type, or builds a new field from the row's OrderItem and writes it into three cells. In
 * CHOICE_CLEAR mode it also clears other rows that hold the same value, then tells the table its
 * whole model changed.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.OrderItem;
import com.alvino.hpl.model.TableModel2;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class ItemComboCellEditor extends DefaultCellEditor
{

    public static final String EMPTY_TEXT = "";
    private TableModel tableModel;
    private int row;
    private int column;
    private JTable table;
    private ColumnModel currentField;
    private TableModel2 relation;
    /**
     * Compared only against CHOICE_CLEAR in the shown code; any other value skips clearing other
     * rows.
     */
    private int choiceMode;
    public static final int CHOICE_SET = 1;
    public static final int CHOICE_CLEAR = 0;

    /**
     *  Constructor for ItemComboCellEditor.
     */
    public ItemComboCellEditor(TableModel2 relation,
            ColumnDescriptor[] columns,
            int choiceMode)
    {
        super(buildCombo(columns));
        this.relation = relation;
        this.choiceMode = choiceMode;
    }

    private static JComboBox buildCombo(ColumnDescriptor[] columns)
    {
        // One extra slot holds the fixed entry at index 0, and descriptor i goes to index i + 1;
        // for example, three descriptors give four items.
        Object[] items = new Object[columns.length + 1];
        items[0] = decode("");
        for (int i = 0; i < columns.length; i++) {
            items[i + 1] = columns[i].getName();
        }
        return new JComboBox(items);
    }

    /*
     *  (non-Javadoc)
     *  
     * @see javax.swing.CellEditor#stopCellEditing()
     */
    public boolean stopCellEditing()
    {
        String newValue = (String) super.getCellEditorValue();
        int modelCol = -1;
        if (table != null && row != -1 && column != -1 && tableModel != null
                && currentField != null) {
            // Choosing the fixed first entry on a row that already has a field detaches it: the
            // field is removed from the relation and three cells of this row are set to null.
            if (newValue.equals(decode(""))) {
                relation.removeColumn(currentField);
                // Each column is found by its header identifier and mapped to its model index, so
                // the writes still land correctly if the user reorders columns.
                modelCol = table.getColumn(decode(""))
                        .getModelIndex();
                tableModel.setValueAt(null, row, modelCol);
                modelCol = table.getColumn(decode(""))
                        .getModelIndex();
                tableModel.setValueAt(null, row, modelCol);
                modelCol = table.getColumn(decode(""))
                        .getModelIndex();
                tableModel.setValueAt(null, row, modelCol);
                currentField = null;
            }
            else {
                // Any other choice changes the existing field's data type in place, without
                // touching the relation.
                currentField.setDataType(newValue);
            }
        }
        else if (table != null && row != -1 && column != -1 && tableModel != null
                && currentField == null) {
            // An empty cell with a real choice gets a new ColumnModel whose name and position come
            // from the OrderItem in another column of the same row; the key becomes the position,
            // matching how getResult pairs them.
            if (!newValue.equals(decode(""))) {
                modelCol = table.getColumn(decode(""))
                        .getModelIndex();
                OrderItem currentColumn
                        = (OrderItem) tableModel.getValueAt(row, modelCol);
                currentField = new ColumnModel();
                currentField.setDataType(newValue);
                currentField.setName(currentColumn.getName());
                currentField.setPosition(currentColumn.getKey());
                relation.addColumn(currentField);
                modelCol = table.getColumn(decode(""))
                        .getModelIndex();
                tableModel.setValueAt(currentField, row, modelCol);
                modelCol = table.getColumn(decode(""))
                        .getModelIndex();
                tableModel.setValueAt(currentField, row, modelCol);
                modelCol = table.getColumn(decode(""))
                        .getModelIndex();
                tableModel.setValueAt(currentField, row, modelCol);
            }
        }
        // Keeps each value in at most one row. For example, picking X on row 2 when row 5 already
        // holds X removes row 5's field from the relation and nulls its three cells.
        if (getChoiceMode() == CHOICE_CLEAR) {
            ColumnModel existing;
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                if (i == row) {
                    continue;
                }
                // column is a view index from JTable, so it is converted to a model index before
                // reading the model.
                existing = (ColumnModel) tableModel.getValueAt(i, table.convertColumnIndexToModel(column));
                if (existing != null && newValue.equals(existing.getDataType())) {
                    // clear other rows that hold the same value
                    relation.removeColumn(existing);
                    modelCol = table.getColumn(decode(""))
                            .getModelIndex();
                    tableModel.setValueAt(null, i, modelCol);
                    modelCol = table.getColumn(decode(""))
                            .getModelIndex();
                    tableModel.setValueAt(null, i, modelCol);
                    modelCol = table.getColumn(decode(""))
                            .getModelIndex();
                    tableModel.setValueAt(null, i, modelCol);
                }
            }
        }
        // A whole-model event makes the table refresh every row, including rows the clearing loop
        // changed.
        table.tableChanged(new TableModelEvent(tableModel));
        return super.stopCellEditing();
    }

    /*
     *  (non-Javadoc)
     *  
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        // Returns the row's ColumnModel rather than the combo text; it is null after a removal, or
        // when the fixed entry was chosen on an empty row.
        return currentField;
    }

    /*
     *  (non-Javadoc)
     *  
     * @see javax.swing.CellEditor#cancelCellEditing()
     */
    public void cancelCellEditing()
    {
        row = -1;
        column = -1;
        tableModel = null;
        table = null;
        currentField = null;
        super.cancelCellEditing();
    }

    /*
     *  (non-Javadoc)
     *  
     * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(EventObject anEvent)
    {
        // Any event, including a single click, starts editing.
        return true;
    }

    /*
     *  (non-Javadoc)
     *  
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *          java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        if (value instanceof ColumnModel) {
            this.row = row;
            this.column = column;
            this.table = table;
            tableModel = table.getModel();
            currentField = (ColumnModel) value;
            return super.getTableCellEditorComponent(table,
                    "" + currentField.getDataType(), isSelected, row, column);
        }
        if (value == null) {
            // A null value marks a row without a field: currentField stays null, so
            // stopCellEditing takes the create branch, and the combo starts on the fixed first
            // entry.
            this.row = row;
            this.column = column;
            this.table = table;
            tableModel = table.getModel();
            currentField = (ColumnModel) value;
            return super.getTableCellEditorComponent(table, decode(""),
                    isSelected, row, column);
        }
        else {
            // Any other value type gets no editor component, and all recorded state is cleared.
            row = -1;
            column = -1;
            tableModel = null;
            table = null;
            currentField = null;
            return null;
        }
    }

    /**
     * Returns the choiceMode.
     * 
     * @return int
     */
    public int getChoiceMode()
    {
        return choiceMode;
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded)
    {
        // Same per-character XOR scheme, with keys 59, 46, 84, 40 and 48 for index % 5 from 0 to
        // 4.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
