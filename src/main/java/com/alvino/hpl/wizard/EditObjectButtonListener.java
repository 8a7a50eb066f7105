/*
 * Forwards the edit-object button event to the onEditObject handler of the source page.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditObjectButtonListener implements ActionListener {

    private final ObjectSourcePage owner;

    EditObjectButtonListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onEditObject(e);
    }
}
