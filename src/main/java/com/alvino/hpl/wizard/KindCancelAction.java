/*
 * Cancel handler for the kind picker: it sets the owner's selected kind to null and then disposes
 * the dialog, so a cancel reads as no choice.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class KindCancelAction implements ActionListener {
    private final ObjectPickerDialogs owner;
    private final JDialog dialog;

    KindCancelAction(ObjectPickerDialogs owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ObjectPickerDialogs.setSelectedKind(this.owner, null);
        this.dialog.dispose();
    }
}
