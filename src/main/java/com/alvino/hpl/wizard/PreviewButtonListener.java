package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewButtonListener implements ActionListener {

    private final ObjectSourcePage owner;

    PreviewButtonListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onSearch(e);
    }
}
