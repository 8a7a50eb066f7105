package com.alvino.hpl.editor.component;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.alvino.hpl.model.TaskRecord;

class ItemCellEditor extends DefaultCellEditor
{

    ItemCellEditor(ModelTable modeltable, JTextField jtextfield)
    {
        super(jtextfield);
        owner = modeltable;
    }

    public Component getTableCellEditorComponent(JTable jtable, Object obj, boolean flag, int i, int j)
    {
        if(obj instanceof TaskRecord)
        {
            selectedValue = (TaskRecord)obj;
            return super.getTableCellEditorComponent(jtable, selectedValue.getDescription(), flag, i, j);
        } else
        {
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
        if(selectedValue != null)
            selectedValue.setDescription(s);
        return super.stopCellEditing();
    }

    public Object getCellEditorValue()
    {
        return selectedValue;
    }

    public boolean isCellEditable(EventObject eventobject)
    {
        return true;
    }

    TaskRecord selectedValue;
    final ModelTable owner;
}
