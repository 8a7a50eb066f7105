/*
 * Stores choice 3 in the choice dialog through its static storeChoice.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThirdChoiceListener implements ActionListener {

    private final ChoiceDialog owner;

    ThirdChoiceListener(ChoiceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ChoiceDialog.storeChoice(this.owner, 3);
    }
}
