/*
 * Closes the group picker dialog with no group chosen.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class GroupCancelAction implements ActionListener {
    private final ObjectPickerDialogs owner;
    private final JDialog dialog;

    GroupCancelAction(ObjectPickerDialogs owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // Cleared before dispose, so a caller that reads selectedGroup afterwards sees null.
        this.owner.selectedGroup = null;
        this.dialog.dispose();
    }
}
