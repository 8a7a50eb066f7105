/*
 * Resets the dialog's content, then copies its description back into the text area. The order
 * matters: reading before the reset would show the old text.
 */
package com.alvino.hpl.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetButtonListener implements ActionListener {
    private final DocumentDialog owner;

    ResetButtonListener(DocumentDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        DocumentDialog.getContent(this.owner).reset();
        DocumentDialog.getTextArea(this.owner).setText(DocumentDialog.getContent(this.owner).getDescription());
    }
}
