/*
 * Forwards the add-all button event to the addAllTables method of the table selection dialog.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddAllListener implements ActionListener {

    private final TableSelectionDialog owner;

    AddAllListener(TableSelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.addAllTables(e);
    }
}
