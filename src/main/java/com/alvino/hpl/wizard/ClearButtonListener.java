package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearButtonListener implements ActionListener {

    private final ObjectSourcePage owner;

    ClearButtonListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.resultTable.addRowsFromDialog();
    }
}
