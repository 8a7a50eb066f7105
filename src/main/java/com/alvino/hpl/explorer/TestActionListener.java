/*
 * Forwards each action event, unchanged, to the onTestClicked handler of the DatabaseSwitchDialog
 * given at construction.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestActionListener implements ActionListener {
    private final DatabaseSwitchDialog owner;

    TestActionListener(DatabaseSwitchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onTestClicked(evt);
    }
}
