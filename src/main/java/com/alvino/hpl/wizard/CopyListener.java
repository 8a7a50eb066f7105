/*
 * Forwards the copy menu item's event to the copy method of the popup menu.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyListener implements ActionListener {

    private final TextComponentPopupMenu owner;

    CopyListener(TextComponentPopupMenu owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.copy(e);
    }
}
