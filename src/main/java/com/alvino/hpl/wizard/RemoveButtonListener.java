/*
 * Serves either a selection panel or a source page, depending on which constructor ran. With a
 * panel it forwards to onRemove; otherwise it removes the selected row of the page's result table.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveButtonListener implements ActionListener {

    private final ObjectSelectionPanel panel;
    private final ObjectSourcePage page;

    RemoveButtonListener(ObjectSelectionPanel panel) {
        this.panel = panel;
        this.page = null;
    }

    RemoveButtonListener(ObjectSourcePage page) {
        this.panel = null;
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        if (this.panel != null) {
            this.panel.onRemove(e);
        } else {
            this.page.resultTable.removeRow(this.page.resultTable.getSelectedRow());
        }
    }
}
