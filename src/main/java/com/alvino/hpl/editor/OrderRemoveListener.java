/*
 * Removes the order item at the child table's selected row and then refreshes the whole table.
 */
package com.alvino.hpl.editor;

import javax.swing.table.AbstractTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OrderRemoveListener implements ActionListener {
    private final ComboEditorPanel owner;

    OrderRemoveListener(ComboEditorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        int row = ComboEditorPanel.getChildTable(this.owner).getSelectedRow();
        // getSelectedRow gives -1 when no row is selected, and in that case neither the list nor
        // the table is touched.
        if (row != -1) {
            ComboEditorPanel.getModel(this.owner).getItems().remove(row);
            ((AbstractTableModel) ComboEditorPanel.getChildTable(this.owner).getModel()).fireTableDataChanged();
        }
    }
}
