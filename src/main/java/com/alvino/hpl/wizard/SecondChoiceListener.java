/*
 * Stores choice 2 in the choice dialog through its static storeChoice; ThirdChoiceListener does
 * the same with 3.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondChoiceListener implements ActionListener {

    private final ChoiceDialog owner;

    SecondChoiceListener(ChoiceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ChoiceDialog.storeChoice(this.owner, 2);
    }
}
