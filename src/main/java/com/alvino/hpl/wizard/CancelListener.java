/*
 * Forwards the cancel button event to the cancel method of the table selection dialog.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    private final TableSelectionDialog owner;

    CancelListener(TableSelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.cancel(e);
    }
}
