/*
 * Lets the user choose a save file and copies the chosen path into the page's name field.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseListener implements ActionListener {
    private final ColumnSettingsPage owner;

    BrowseListener(ColumnSettingsPage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        String file = ColumnSettingsPage.chooseSaveFile(this.owner);
        // A null result leaves the text in the name field as it was.
        if (file != null) {
            ColumnSettingsPage.getNameField(this.owner).setText(file);
        }
    }
}
