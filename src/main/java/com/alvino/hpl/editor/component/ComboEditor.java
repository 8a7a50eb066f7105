/*
 * Table cell editor that edits a TaskRecord's code through a combo box. The record is kept while
 * editing and the combo shows its code. When editing stops, the chosen string is written back into
 * the record, and the record is what the editor reports as its value.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.TaskRecord;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

class ComboEditor extends DefaultCellEditor {
    TaskRecord selectedValue;
    final ModelTable owner;

    ComboEditor(ModelTable owner, JComboBox combo) {
        super(combo);
        this.owner = owner;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.selectedValue = value instanceof TaskRecord ? (TaskRecord) value : null;
        // A cell whose value is not a TaskRecord gets a null component, so no editor appears for
        // it.
        return this.selectedValue == null ? null : super.getTableCellEditorComponent(table, this.selectedValue.getCode(), isSelected, row, column);
    }

    public boolean stopCellEditing() {
        if (this.selectedValue != null) {
            this.selectedValue.setCode((String) super.getCellEditorValue());
        }
        return super.stopCellEditing();
    }

    public Object getCellEditorValue() {
        return this.selectedValue;
    }
}
