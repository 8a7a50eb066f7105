/*
 * Edits TaskRecord cells as plain text: the text field shows the record's description, and
 * stopping the edit writes the typed text back into that same record and gives the record, not the
 * string, to the table.
 */
package com.alvino.hpl.editor.component;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.alvino.hpl.model.TaskRecord;

class ItemCellEditor extends DefaultCellEditor
{

    ItemCellEditor(ModelTable owner, JTextField textField)
    {
        super(textField);
        this.owner = owner;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        if(value instanceof TaskRecord)
        {
            selectedValue = (TaskRecord)value;
            return super.getTableCellEditorComponent(table, selectedValue.getDescription(), isSelected, row, column);
        } else
        {
            // Any value that is not a TaskRecord gets no editor component, and no record is
            // remembered.
            selectedValue = null;
            return null;
        }
    }

    public void cancelCellEditing()
    {
        selectedValue = null;
    }

    public boolean stopCellEditing()
    {
        String s = (String)super.getCellEditorValue();
        // After a cancel or a non-TaskRecord value nothing is remembered, so the typed text is
        // dropped.
        if(selectedValue != null)
            selectedValue.setDescription(s);
        return super.stopCellEditing();
    }

    public Object getCellEditorValue()
    {
        return selectedValue;
    }

    public boolean isCellEditable(EventObject anEvent)
    {
        // Any event, even a single click, starts editing, in place of the superclass's click-count
        // test.
        return true;
    }

    TaskRecord selectedValue;
    final ModelTable owner;
}
