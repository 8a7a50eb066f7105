/*
 * Forwards each action event, unchanged, to the onLoginChanged handler of the DatabaseSwitchDialog
 * given at construction.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginChangeActionListener implements ActionListener {
    private final DatabaseSwitchDialog owner;

    LoginChangeActionListener(DatabaseSwitchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onLoginChanged(evt);
    }
}
