/*
 * Cancel handler for the member picker: it sets the owner's selected member to null and disposes
 * the dialog, so a cancel reads as no choice.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class MemberCancelAction implements ActionListener {
    private final ObjectPickerDialogs owner;
    private final JDialog dialog;

    MemberCancelAction(ObjectPickerDialogs owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.selectedMember = null;
        this.dialog.dispose();
    }
}
