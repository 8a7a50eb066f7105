/*
 * Forwards each action event unchanged to the table selection dialog's ok method.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    private final TableSelectionDialog owner;

    OkListener(TableSelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.ok(e);
    }
}
