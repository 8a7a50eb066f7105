package com.alvino.hpl.wizard;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ValidationListener implements ListSelectionListener {

    private final DatabaseWizard owner;

    ValidationListener(DatabaseWizard owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        DatabaseWizard.firePageSelection(this.owner);
    }
}
