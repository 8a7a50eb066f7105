/*
 * Forwards database selection events to the onDatabaseSelected handler of the table selection
 * dialog.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DatabaseSelectionListener implements ActionListener {

    private final TableSelectionDialog owner;

    DatabaseSelectionListener(TableSelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onDatabaseSelected(e);
    }
}
