/*
 * Action listener that ignores the event and passes its owning DatabaseWizard to the static
 * runActivate routine.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivateListener implements ActionListener {

    private final DatabaseWizard owner;

    ActivateListener(DatabaseWizard owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        DatabaseWizard.runActivate(this.owner);
    }
}
