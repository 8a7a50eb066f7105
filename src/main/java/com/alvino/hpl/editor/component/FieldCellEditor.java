/*
 * Cell editor that edits an OrderItem's type name with a combo box built from the given items;
 * when editable is true, free text can also be typed. The combo starts at findTypeName's result
 * and the chosen string is written back with setTypeName on stop. The editor's value is the
 * OrderItem itself rather than the string, so the table model receives the same object.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.OrderItem;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

class FieldCellEditor extends DefaultCellEditor {
    OrderItem selectedValue;

    FieldCellEditor(Object[] items, boolean editable) {
        super(new JComboBox(items));
        ((JComboBox) this.getComponent()).setEditable(editable);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.selectedValue = value instanceof OrderItem ? (OrderItem) value : null;
        // Any other cell value gets no editor component.
        return this.selectedValue == null ? null : super.getTableCellEditorComponent(table, this.selectedValue.findTypeName(), isSelected, row, column);
    }

    public boolean stopCellEditing() {
        if (this.selectedValue != null) {
            this.selectedValue.setTypeName((String) super.getCellEditorValue());
        }
        return super.stopCellEditing();
    }

    public Object getCellEditorValue() {
        return this.selectedValue;
    }
}
