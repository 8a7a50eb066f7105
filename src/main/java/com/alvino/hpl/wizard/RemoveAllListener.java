/*
 * Forwards each action event unchanged to the table selection dialog's removeAllTables.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveAllListener implements ActionListener {

    private final TableSelectionDialog owner;

    RemoveAllListener(TableSelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.removeAllTables(e);
    }
}
