/*
 * Resizes the primary node's filter items to the size field's value, then redraws the page.
 * Without a primary node or filter, it only redraws.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.TableModel2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener implements ActionListener {
    private final ColumnPage owner;

    RunActionListener(ColumnPage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        TableModel2 tm = ColumnPage.modelOf(this.owner).getPrimaryNode();
        if (tm != null && tm.getFilter() != null) {
            tm.getFilter().resizeItems((int) this.owner.sizeField.getValue());
        }
        ColumnPage.refreshDisplay(this.owner);
    }
}
