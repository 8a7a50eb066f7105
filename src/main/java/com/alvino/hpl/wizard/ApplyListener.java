/*
 * On apply, calls the static saveAndRefresh of the column settings page with its owner; the
 * event's contents are not read.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
    private final ColumnSettingsPage owner;
    private final SelectionHandler handler;

    ApplyListener(ColumnSettingsPage owner, SelectionHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        ColumnSettingsPage.saveAndRefresh(this.owner);
    }
}
