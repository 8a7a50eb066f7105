/*
 * Treats a double click in the entry table the same as pressing done.
 */
package com.alvino.hpl.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JTable;

class EntryTableMouseHandler extends MouseAdapter {
    private final ObjectPickerDialogs owner;
    private final JTable table;
    private final JDialog dialog;

    EntryTableMouseHandler(ObjectPickerDialogs owner, JTable table, JDialog dialog) {
        this.owner = owner;
        this.table = table;
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            // Reuses the done action with a null event, which that action never reads, so an empty
            // selection still leaves the dialog open.
            new EntryDoneAction(this.owner, this.table, this.dialog).actionPerformed(null);
        }
    }
}
