/*
 * Forwards each action event, unchanged, to the onOkClicked handler of the DatabaseSwitchDialog
 * given at construction.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    private final DatabaseSwitchDialog owner;

    OkActionListener(DatabaseSwitchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onOkClicked(evt);
    }
}
