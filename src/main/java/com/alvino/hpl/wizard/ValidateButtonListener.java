/*
 * Forwards each action event unchanged to the source page's onValidateScript.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValidateButtonListener implements ActionListener {

    private final ObjectSourcePage owner;

    ValidateButtonListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onValidateScript(e);
    }
}
