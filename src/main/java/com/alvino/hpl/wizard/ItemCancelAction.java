/*
 * Closes the item picker dialog with no item chosen.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ItemCancelAction implements ActionListener {
    private final ObjectPickerDialogs owner;
    private final JDialog dialog;

    ItemCancelAction(ObjectPickerDialogs owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // The selection is cleared before dispose, so a caller that reads it after the dialog
        // closes gets null.
        ObjectPickerDialogs.setSelectedItem(this.owner, null);
        this.dialog.dispose();
    }
}
