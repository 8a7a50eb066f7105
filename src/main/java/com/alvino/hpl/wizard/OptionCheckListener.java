/*
 * Maps the owner's option check box to a source index, 1 when checked and 0 when not, and hands it
 * to the shared handler, which updates the model and refreshes.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionCheckListener implements ActionListener {
    private final ColumnSettingsPage owner;
    private final SelectionHandler handler;

    OptionCheckListener(ColumnSettingsPage owner, SelectionHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        this.handler.select(ColumnSettingsPage.getOptionCheckBox(this.owner).isSelected() ? 1 : 0);
    }
}
