/*
 * Calls enableGroups with false then true on the owning ConnectionDialog;
 * ProfileRadioActionListener makes the opposite call.
 */
package com.alvino.hpl.editor.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomRadioActionListener implements ActionListener {
    private final ConnectionDialog dialog;

    CustomRadioActionListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ConnectionDialog.enableGroups(this.dialog, false, true);
    }
}
