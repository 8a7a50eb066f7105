/*
 * Forwards each action event unchanged to the source page's onProfileChanged.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileComboListener implements ActionListener {

    private final ObjectSourcePage owner;

    ProfileComboListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onProfileChanged(e);
    }
}
