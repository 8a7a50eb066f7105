/*
 * Removes from the model the item shown in column 0 of the selected row, then reloads every record
 * from the model's document. With no selection, reported as -1, nothing changes.
 */
package com.alvino.hpl.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveItemListener implements ActionListener {
    private final TableEditorPanel owner;

    RemoveItemListener(TableEditorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        int row = TableEditorPanel.getTable(this.owner).getSelectedRow();
        if (row != -1) {
            TableEditorPanel.getModel(this.owner).removeItem(TableEditorPanel.getTable(this.owner).getValueAt(row, 0));
            TableEditorPanel.getTable(this.owner).loadRecords(TableEditorPanel.getModel(this.owner).getDocument(), TableEditorPanel.getModel(this.owner));
        }
    }
}
