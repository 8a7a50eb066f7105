/*
 * Table cell editor for the integer weight of an OrderItem, edited as text in a JTextField. When
 * the cell value is an OrderItem, getTableCellEditorComponent records the table, model, row,
 * column and item, and shows the weight as text. stopCellEditing parses the typed text into that
 * item's weight. cancelCellEditing, or any other cell value, clears the recorded state.
 * getCellEditorValue returns the OrderItem itself, so the table gets back the changed object
 * rather than the text.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.OrderItem;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class IntegerCellEditor extends DefaultCellEditor
{

    /**
     * The item being edited; null when no edit is in progress.
     */
    private OrderItem currentColumn;
    private TableModel tableModel;
    private int row;
    private int column;
    private JTable table;

    /**
     *  Constructor for IntegerCellEditor.
     */
    public IntegerCellEditor()
    {
        super(new JTextField());
    }

    /*
     *  (non-Javadoc)
     *  
     * @see javax.swing.CellEditor#stopCellEditing()
     */
    public boolean stopCellEditing()
    {
        // Calls the superclass directly because this class overrides getCellEditorValue to return
        // the item; the superclass returns the text field's contents.
        String newValue = (String) super.getCellEditorValue();
        if (table != null && row != -1 && column != -1 && tableModel != null
                && currentColumn != null) {
            try {
                // For example, "12" sets the weight to 12. Text such as "abc" throws
                // NumberFormatException: the trace is printed, the weight stays as it was, and
                // editing still stops below.
                int value = Integer.parseInt(newValue);
                currentColumn.setWeight(value);
            }
            catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        // Stopping makes the table fetch getCellEditorValue, which here is the OrderItem, not the
        // typed text.
        return super.stopCellEditing();
    }

    /*
     *  (non-Javadoc)
     *  
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        return currentColumn;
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
        currentColumn = null;
        super.cancelCellEditing();
    }

    /*
     *  (non-Javadoc)
     *  
     * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(EventObject anEvent)
    {
        // Any event starts editing, including a single click that DefaultCellEditor's text-field
        // default would ignore.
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
        if (value instanceof OrderItem) {
            this.row = row;
            this.column = column;
            this.table = table;
            tableModel = table.getModel();
            currentColumn = (OrderItem) value;
            // String concatenation turns the int weight into the text placed in the field.
            return super.getTableCellEditorComponent(table,
                    "" + currentColumn.getWeight(), isSelected, row, column);
        }
        else {
            // Values that are not an OrderItem get no editor component, and all recorded state is
            // cleared.
            row = -1;
            column = -1;
            tableModel = null;
            table = null;
            currentColumn = null;
            return null;
        }
    }
}
