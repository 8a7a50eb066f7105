/*
 * Records that the choice dialog was cancelled, then closes it.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceCancelListener implements ActionListener {

    private final ChoiceDialog owner;

    ChoiceCancelListener(ChoiceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Stored before dispose, so the result already reads false by the time the dialog closes.
        ChoiceDialog.storeConfirmed(this.owner, false);
        this.owner.dispose();
    }
}
