/*
 * Add-button listener shared by two screens. Built with a selection panel, it asks the panel to
 * add objects. Built with a source page, it adds a row to that page's result table.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddButtonListener implements ActionListener {

    private final ObjectSelectionPanel panel;
    private final ObjectSourcePage page;

    AddButtonListener(ObjectSelectionPanel panel) {
        this.panel = panel;
        this.page = null;
    }

    AddButtonListener(ObjectSourcePage page) {
        this.panel = null;
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        // Each constructor sets exactly one of the two fields, so a null panel means the page is
        // present.
        if (this.panel != null) {
            this.panel.onAddObjects(e);
        } else {
            this.page.resultTable.addRow();
        }
    }
}
