/*
 * Forwards both focus events of the component it is added to, unchanged, to the selection panel's
 * onFocusGained and onFocusLost.
 */
package com.alvino.hpl.wizard;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ModelComboFocusListener implements FocusListener {

    private final ObjectSelectionPanel owner;

    ModelComboFocusListener(ObjectSelectionPanel owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        this.owner.onFocusGained(e);
    }

    public void focusLost(FocusEvent e) {
        this.owner.onFocusLost(e);
    }
}
