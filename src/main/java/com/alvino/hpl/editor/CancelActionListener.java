/*
 * Clears the owning SelectionDialog's confirmed flag before hiding it, so a later read of the flag
 * reports a cancel.
 */
package com.alvino.hpl.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    private final SelectionDialog owner;

    CancelActionListener(SelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        SelectionDialog.setConfirmed(this.owner, false);
        this.owner.setVisible(false);
    }
}
