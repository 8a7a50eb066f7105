/*
 * Renders a SelectionItem cell as its database object's name, with an icon chosen by the object's
 * type. Any other value keeps the default text and has no icon.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.SelectionItem;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ObjectCellRenderer extends DefaultTableCellRenderer {

    private final ObjectSelectionPanel owner;

    ObjectCellRenderer(ObjectSelectionPanel owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The renderer is reused for every cell, so the icon is cleared first; otherwise a plain
        // cell would keep the icon of the last object drawn.
        this.setIcon(null);
        if (value instanceof SelectionItem) {
            DatabaseObject o = ((SelectionItem) value).getDatabaseObject();
            if (o != null) {
                this.setText(o.getName());
                // Type 4 gets the view icon and every other type gets the table icon; an item
                // without an object keeps the default text.
                this.setIcon(o.getType() == 4 ? ObjectSelectionPanel.getViewIcon()
                        : ObjectSelectionPanel.getTableIcon());
            }
        }
        return this;
    }
}
