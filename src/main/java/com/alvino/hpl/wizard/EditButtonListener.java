/*
 * Edit-button listener shared by two screens. Built with a selection panel, it calls the panel's
 * edit handler. Built with a source page, it calls that page's script loader.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditButtonListener implements ActionListener {

    private final ObjectSelectionPanel panel;
    private final ObjectSourcePage page;

    EditButtonListener(ObjectSelectionPanel panel) {
        this.panel = panel;
        this.page = null;
    }

    EditButtonListener(ObjectSourcePage page) {
        this.panel = null;
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        // Each constructor sets exactly one of the two fields, so a null panel means the page
        // field is set.
        if (this.panel != null) {
            this.panel.onEdit(e);
        } else {
            this.page.onLoadScript(e);
        }
    }
}
