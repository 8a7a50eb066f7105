/*
 * Removes the item in column 0 of the column editor's selected row from the model's active data,
 * then rebuilds the page from the model. With no selection, it only rebuilds.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.editor.component.ModelTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveListener implements ActionListener {
    private final ColumnSettingsPage owner;

    RemoveListener(ColumnSettingsPage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ModelTable table = ColumnSettingsPage.getColumnEditor(this.owner);
        // Pending cell edits are committed first, so that the selected row and its value match
        // what was typed.
        ColumnSettingsPage.getPickerDialogs(this.owner).commitEdits(table);
        int row = table.getSelectedRow();
        if (row >= 0) {
            ColumnSettingsPage.getEditorModel(this.owner).getActiveData().removeItem(table.getValueAt(row, 0));
        }
        ColumnSettingsPage.refreshFromModel(this.owner);
    }
}
