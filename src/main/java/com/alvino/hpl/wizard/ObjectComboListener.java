/*
 * Forwards each action event unchanged to the source page's onObjectSelected.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ObjectComboListener implements ActionListener {

    private final ObjectSourcePage owner;

    ObjectComboListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onObjectSelected(e);
    }
}
