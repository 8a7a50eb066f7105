package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckButtonListener implements ActionListener {

    private final ObjectSelectionPanel owner;

    CheckButtonListener(ObjectSelectionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onCheck(e);
    }
}
