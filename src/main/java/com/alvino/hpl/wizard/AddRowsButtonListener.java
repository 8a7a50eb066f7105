/*
 * When fired, asks the result table of the owning source page to add rows through its dialog.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRowsButtonListener implements ActionListener {

    private final ObjectSourcePage owner;

    AddRowsButtonListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.resultTable.addRowsFromDialog();
    }
}
