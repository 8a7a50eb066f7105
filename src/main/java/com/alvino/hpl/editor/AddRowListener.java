/*
 * Button listener that passes each press to RecordEditorPanel's static addRowFrom for the owning
 * panel; the event itself is ignored.
 */
package com.alvino.hpl.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRowListener implements ActionListener {
    private final RecordEditorPanel owner;

    AddRowListener(RecordEditorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        RecordEditorPanel.addRowFrom(this.owner);
    }
}
