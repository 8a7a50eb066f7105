/*
 * Grows the owning panel's Order by one item through resizeItems. It then fires a full
 * data-changed event on the child table's model so the table redraws, including the new row.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.model.Order;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.AbstractTableModel;

// Adds an entry to the order
class OrderAddListener implements ActionListener {
    private final ComboEditorPanel owner;

    OrderAddListener(ComboEditorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        Order model = ComboEditorPanel.getModel(this.owner);
        // An order of 4 items is resized to 5; what fills the new slot is decided by Order.
        model.resizeItems(model.itemCount() + 1);
        ((AbstractTableModel) ComboEditorPanel.getChildTable(this.owner).getModel()).fireTableDataChanged();
    }
}
