/*
 * Marks the owning ConnectionDialog as cancelled before hiding it, so the flag is already set for
 * anything that reads it after the hide.
 */
package com.alvino.hpl.editor.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    private final ConnectionDialog dialog;

    CancelActionListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ConnectionDialog.setCancelled(this.dialog, true);
        this.dialog.setVisible(false);
    }
}
