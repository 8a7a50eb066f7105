/*
 * Clears the ConnectionDialog's cancelled flag before hiding it; CancelActionListener is the
 * counterpart that sets the flag.
 */
package com.alvino.hpl.editor.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    private final ConnectionDialog dialog;

    OkActionListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ConnectionDialog.setCancelled(this.dialog, false);
        this.dialog.setVisible(false);
    }
}
