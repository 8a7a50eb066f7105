/*
 * Rebuilds the column settings page from its editor model and does nothing else; RemoveListener
 * and SelectionHandler end with the same refresh.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
    private final ColumnSettingsPage owner;

    ResetListener(ColumnSettingsPage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ColumnSettingsPage.refreshFromModel(this.owner);
    }
}
