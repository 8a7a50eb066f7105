/*
 * Passes both mouse presses and mouse releases to the popup menu's showPopup, which decides
 * whether a popup is shown.
 */
package com.alvino.hpl.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter {

    private final TextComponentPopupMenu owner;

    PopupMouseListener(TextComponentPopupMenu owner) {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent e) {
        this.owner.showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        this.owner.showPopup(e);
    }
}
