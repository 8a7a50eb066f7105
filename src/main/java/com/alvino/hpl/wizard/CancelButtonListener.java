/*
 * Closes the properties dialog as declined.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    private final PropertiesDialog owner;

    CancelButtonListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The flag is cleared before dispose, so code that reads it after the dialog closes sees a
        // refusal.
        this.owner.accepted = false;
        this.owner.dispose();
    }
}
