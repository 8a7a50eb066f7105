/*
 * Forwards each action from the database combo to the onDatabaseChanged handler of the source
 * page.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DatabaseComboListener implements ActionListener {

    private final ObjectSourcePage owner;

    DatabaseComboListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onDatabaseChanged(e);
    }
}
