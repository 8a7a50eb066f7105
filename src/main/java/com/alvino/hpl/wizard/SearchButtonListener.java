/*
 * Forwards each action event unchanged to the source page's onSearch.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchButtonListener implements ActionListener {

    private final ObjectSourcePage owner;

    SearchButtonListener(ObjectSourcePage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.onSearch(e);
    }
}
