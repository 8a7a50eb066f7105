/*
 * Selects source index 2 through the shared handler; OptionCheckListener uses the same handler for
 * indexes 0 and 1.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondRadioListener implements ActionListener {
    private final ColumnSettingsPage owner;
    private final SelectionHandler handler;

    SecondRadioListener(ColumnSettingsPage owner, SelectionHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        this.handler.select(2);
    }
}
