/*
 * Records that the choice dialog was confirmed, then closes it.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceOkListener implements ActionListener {

    private final ChoiceDialog owner;

    ChoiceOkListener(ChoiceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Stored before dispose, so the result already reads true by the time the dialog closes.
        ChoiceDialog.storeConfirmed(this.owner, true);
        this.owner.dispose();
    }
}
