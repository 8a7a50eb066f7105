/*
 * Forwards each action event, unchanged, to the onCurrentRadioSelected handler of the
 * DatabaseSwitchDialog given at construction.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurrentRadioActionListener implements ActionListener {
    private final DatabaseSwitchDialog owner;

    CurrentRadioActionListener(DatabaseSwitchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onCurrentRadioSelected(evt);
    }
}
