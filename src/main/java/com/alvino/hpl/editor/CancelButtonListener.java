/*
 * Hides the owning DocumentDialog without saving or resetting its content and without disposing
 * the window.
 */
package com.alvino.hpl.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
    private final DocumentDialog owner;

    CancelButtonListener(DocumentDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.setVisible(false);
    }
}
