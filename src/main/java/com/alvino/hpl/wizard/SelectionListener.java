/*
 * Calls DatabaseWizard.firePageSelection on the owner for every list selection change, adjusting
 * ones included; the event itself is not read.
 */
package com.alvino.hpl.wizard;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

    private final DatabaseWizard owner;

    SelectionListener(DatabaseWizard owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        DatabaseWizard.firePageSelection(this.owner);
    }
}
