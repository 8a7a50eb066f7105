/*
 * Forwards each action event unchanged to the selection panel's onMoveUp; all of the behaviour
 * lives in that method.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpButtonListener implements ActionListener {

    private final ObjectSelectionPanel owner;

    MoveUpButtonListener(ObjectSelectionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onMoveUp(e);
    }
}
