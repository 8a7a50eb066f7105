/*
 * Calls enableGroups with true then false on the owning ConnectionDialog, the reverse of
 * CustomRadioActionListener's call.
 */
package com.alvino.hpl.editor.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileRadioActionListener implements ActionListener {
    private final ConnectionDialog dialog;

    ProfileRadioActionListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ConnectionDialog.enableGroups(this.dialog, true, false);
    }
}
