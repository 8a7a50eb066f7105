/*
 * Accepts the entry selected in the picker table, stores it with the owner and closes the dialog.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.Document;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTable;

class EntryDoneAction implements ActionListener {
    private final ObjectPickerDialogs owner;
    private final JTable table;
    private final JDialog dialog;

    EntryDoneAction(ObjectPickerDialogs owner, JTable table, JDialog dialog) {
        this.owner = owner;
        this.table = table;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        int row = this.table.getSelectedRow();
        // With no row selected the call returns at once and the dialog stays open.
        if (row < 0) {
            return;
        }
        // The value in column 0 of the selected row must be a Document, or the cast throws.
        ObjectPickerDialogs.setSelectedEntry(this.owner, (Document) this.table.getValueAt(row, 0));
        this.dialog.dispose();
    }
}
