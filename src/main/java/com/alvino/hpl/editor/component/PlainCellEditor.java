/*
 * Text field cell editor for an OrderItem's name. Editing starts from getName, stopping writes the
 * typed string back with setName, and the OrderItem itself is returned as the cell value.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.OrderItem;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

class PlainCellEditor extends DefaultCellEditor {
    OrderItem selectedValue;

    PlainCellEditor() {
        super(new JTextField());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.selectedValue = value instanceof OrderItem ? (OrderItem) value : null;
        return this.selectedValue == null ? null : super.getTableCellEditorComponent(table, this.selectedValue.getName(), isSelected, row, column);
    }

    public boolean stopCellEditing() {
        // The write happens before super.stopCellEditing, so the item is already updated when
        // listeners are told that editing stopped.
        if (this.selectedValue != null) {
            this.selectedValue.setName((String) super.getCellEditorValue());
        }
        return super.stopCellEditing();
    }

    public Object getCellEditorValue() {
        return this.selectedValue;
    }
}
