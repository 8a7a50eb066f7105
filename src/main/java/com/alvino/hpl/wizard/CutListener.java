/*
 * Forwards the cut menu item's event to the cut method of the popup menu.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CutListener implements ActionListener {

    private final TextComponentPopupMenu owner;

    CutListener(TextComponentPopupMenu owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.cut(e);
    }
}
