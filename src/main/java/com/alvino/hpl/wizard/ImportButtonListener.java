/*
 * Forwards the import button event to the onImport handler of the selection panel.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportButtonListener implements ActionListener {

    private final ObjectSelectionPanel owner;

    ImportButtonListener(ObjectSelectionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onImport(e);
    }
}
