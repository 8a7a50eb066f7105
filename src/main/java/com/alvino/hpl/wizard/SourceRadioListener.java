/*
 * Marks the model of the source page's item as active; the event is not read, and nothing is set
 * inactive here.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SourceRadioListener implements ActionListener {

    private final ObjectSourcePage owner;

    SourceRadioListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ObjectSourcePage.getItemOf(this.owner).getModel().setActive(true);
    }
}
