/*
 * On each action, re-reads the option check box and enables the value combo only while the box is
 * ticked.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxListener implements ActionListener {
    private final ColumnSettingsPage owner;

    CheckBoxListener(ColumnSettingsPage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ColumnSettingsPage.getValueCombo(this.owner).setEnabled(ColumnSettingsPage.getOptionCheckBox(this.owner).isSelected());
    }
}
