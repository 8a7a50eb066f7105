/*
 * Combo box cell editor for a TaskRecord's label. Its choices are the names of an Order's items,
 * read once at construction, so later changes to the order do not reach the combo. Editing starts
 * at the record's current label, the selected name is written back with setLabel on stop, and the
 * record itself is returned as the cell value.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TaskRecord;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

class ModelEditor extends DefaultCellEditor {
    TaskRecord selectedValue;

    // Offers the names of the order's items as labels
    ModelEditor(Order order) {
        super(new JComboBox());
        for (int i = 0; i < order.itemCount(); i++) {
            ((JComboBox) this.getComponent()).addItem(order.getItem(i).getName());
        }
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.selectedValue = value instanceof TaskRecord ? (TaskRecord) value : null;
        // A cell whose value is not a TaskRecord gets no editor component.
        return this.selectedValue == null ? null : super.getTableCellEditorComponent(table, this.selectedValue.getLabel(), isSelected, row, column);
    }

    public boolean stopCellEditing() {
        if (this.selectedValue != null) {
            this.selectedValue.setLabel((String) super.getCellEditorValue());
        }
        return super.stopCellEditing();
    }

    public Object getCellEditorValue() {
        return this.selectedValue;
    }
}
