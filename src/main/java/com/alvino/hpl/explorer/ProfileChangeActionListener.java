/*
 * Forwards each action event, unchanged, to the onProfileChanged handler of the
 * DatabaseSwitchDialog given at construction.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileChangeActionListener implements ActionListener {
    private final DatabaseSwitchDialog owner;

    ProfileChangeActionListener(DatabaseSwitchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onProfileChanged(evt);
    }
}
