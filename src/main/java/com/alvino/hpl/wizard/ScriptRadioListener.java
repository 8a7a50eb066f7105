/*
 * Forwards each action event unchanged to the source page's onSourceChanged.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScriptRadioListener implements ActionListener {

    private final ObjectSourcePage owner;

    ScriptRadioListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onSourceChanged(e);
    }
}
