/*
 * Forwards each list selection event unchanged to the selection panel's onSelectionChanged.
 */
package com.alvino.hpl.wizard;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    private final ObjectSelectionPanel owner;

    TableSelectionListener(ObjectSelectionPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        this.owner.onSelectionChanged(e);
    }
}
