/*
 * Closes the entry picker dialog with no entry chosen.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class EntryCancelAction implements ActionListener {
    private final ObjectPickerDialogs owner;
    private final JDialog dialog;

    EntryCancelAction(ObjectPickerDialogs owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // The selection is cleared before dispose, so a caller that reads it after the dialog
        // closes gets null.
        ObjectPickerDialogs.setSelectedEntry(this.owner, null);
        this.dialog.dispose();
    }
}
