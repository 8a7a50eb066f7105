/*
 * Lets the user retype the text of the extra field in an input dialog that starts out holding the
 * current text.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class EditListener implements ActionListener {
    private final ColumnSettingsPage owner;

    EditListener(ColumnSettingsPage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        String text = JOptionPane.showInputDialog(ColumnSettingsPage.getOwnerWindow(this.owner), "", ColumnSettingsPage.getExtraField(this.owner).getText());
        // JOptionPane returns null when its input dialog is cancelled, so a cancel leaves the
        // field unchanged.
        if (text != null) {
            ColumnSettingsPage.getExtraField(this.owner).setText(text);
        }
    }
}
