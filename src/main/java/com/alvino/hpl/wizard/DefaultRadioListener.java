/*
 * When the default radio button fires, sets the model of the source page's item to inactive.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultRadioListener implements ActionListener {

    private final ObjectSourcePage owner;

    DefaultRadioListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ObjectSourcePage.getItemOf(this.owner).getModel().setActive(false);
    }
}
