/*
 * Forwards each action event, unchanged, to the onCancelClicked handler of the
 * DatabaseSwitchDialog given at construction.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    private final DatabaseSwitchDialog owner;

    CancelActionListener(DatabaseSwitchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onCancelClicked(evt);
    }
}
