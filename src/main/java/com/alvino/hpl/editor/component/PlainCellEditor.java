package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.ItemRecord2;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

class PlainCellEditor extends DefaultCellEditor {
    ItemRecord2 selectedValue;

    PlainCellEditor() {
        super(new JTextField());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.selectedValue = value instanceof ItemRecord2 ? (ItemRecord2) value : null;
        return this.selectedValue == null ? null : super.getTableCellEditorComponent(table, this.selectedValue.getName(), isSelected, row, column);
    }

    public boolean stopCellEditing() {
        if (this.selectedValue != null) {
            this.selectedValue.setName((String) super.getCellEditorValue());
        }
        return super.stopCellEditing();
    }

    public Object getCellEditorValue() {
        return this.selectedValue;
    }
}
