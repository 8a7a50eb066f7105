/*
 * Button listener that passes each press to RecordEditorPanel's static removeRowFrom for the
 * owning panel, ignoring the event itself.
 */
package com.alvino.hpl.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRowListener implements ActionListener {
    private final RecordEditorPanel owner;

    RemoveRowListener(RecordEditorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        RecordEditorPanel.removeRowFrom(this.owner);
    }
}
