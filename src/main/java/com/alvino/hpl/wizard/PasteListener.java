/*
 * Forwards each action event unchanged to the popup menu's paste method.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteListener implements ActionListener {

    private final TextComponentPopupMenu owner;

    PasteListener(TextComponentPopupMenu owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.paste(e);
    }
}
