package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {

    private final DatabaseWizard owner;

    CloseListener(DatabaseWizard owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        DatabaseWizard.runActivate(this.owner);
    }
}
