package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionListener2 implements ActionListener {

    private final DatabaseWizard owner;

    ActionListener2(DatabaseWizard owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        DatabaseWizard.runActivate(this.owner);
    }
}
