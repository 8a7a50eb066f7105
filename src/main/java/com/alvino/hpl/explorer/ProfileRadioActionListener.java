/*
 * Forwards each action event, unchanged, to the onProfileRadioSelected handler of the
 * DatabaseSwitchDialog given at construction.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileRadioActionListener implements ActionListener {
    private final DatabaseSwitchDialog owner;

    ProfileRadioActionListener(DatabaseSwitchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onProfileRadioSelected(evt);
    }
}
