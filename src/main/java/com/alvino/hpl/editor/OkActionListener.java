/*
 * Sets the owning SelectionDialog's confirmed flag to true and then hides it; CancelActionListener
 * does the same with false.
 */
package com.alvino.hpl.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    private final SelectionDialog owner;

    OkActionListener(SelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        SelectionDialog.setConfirmed(this.owner, true);
        this.owner.setVisible(false);
    }
}
