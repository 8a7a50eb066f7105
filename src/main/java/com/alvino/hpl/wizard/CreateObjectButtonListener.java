/*
 * Forwards the create-object button event to the onCreateObject handler of the source page.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateObjectButtonListener implements ActionListener {

    private final ObjectSourcePage owner;

    CreateObjectButtonListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onCreateObject(e);
    }
}
