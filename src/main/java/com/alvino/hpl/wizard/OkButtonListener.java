/*
 * Sets the properties dialog's accepted flag before disposing it, so code that reads the flag once
 * the dialog is gone sees true.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

    private final PropertiesDialog owner;

    OkButtonListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.accepted = true;
        this.owner.dispose();
    }
}
