package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The run page's own buttons (action command = the button's index): run, stop, error details.
class ButtonListener implements ActionListener {

    private final JobRunPage owner;

    ButtonListener(JobRunPage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        switch (Integer.parseInt(e.getActionCommand())) {
        case 0:
            this.owner.startRun();
            break;
        case 1:
            this.owner.stopCurrent(e);
            break;
        case 2:
            this.owner.showCurrentError(e);
            break;
        }
    }
}
