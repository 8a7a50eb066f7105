/*
 * Hands each action event it receives, unchanged, to the selectAll method of the
 * TextComponentPopupMenu that owns it.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener {

    private final TextComponentPopupMenu owner;

    SelectAllListener(TextComponentPopupMenu owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.selectAll(e);
    }
}
