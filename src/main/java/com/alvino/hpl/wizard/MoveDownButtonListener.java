/*
 * Forwards each action event unchanged to the selection panel's onMoveDown; all of the behaviour
 * lives in that method.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownButtonListener implements ActionListener {

    private final ObjectSelectionPanel owner;

    MoveDownButtonListener(ObjectSelectionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onMoveDown(e);
    }
}
