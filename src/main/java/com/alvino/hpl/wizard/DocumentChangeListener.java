/*
 * Recomputes the enabled states of the source page after any change to the watched document.
 */
package com.alvino.hpl.wizard;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {

    private final ObjectSourcePage owner;

    DocumentChangeListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void insertUpdate(DocumentEvent e) {
        this.owner.updateEnabledStates();
    }

    public void removeUpdate(DocumentEvent e) {
        this.owner.updateEnabledStates();
    }

    /**
     * All three kinds of change, including attribute-only ones, lead to the same recomputation.
     */
    public void changedUpdate(DocumentEvent e) {
        this.owner.updateEnabledStates();
    }
}
