package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UncheckButtonListener implements ActionListener {

    private final ObjectSelectionPanel owner;

    UncheckButtonListener(ObjectSelectionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onUncheck(e);
    }
}
