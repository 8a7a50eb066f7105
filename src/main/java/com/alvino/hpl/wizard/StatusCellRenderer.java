/*
 * Shows a Boolean cell as an icon only: the ok icon for true and the warning icon for false. Other
 * values keep their default text and no icon.
 */
package com.alvino.hpl.wizard;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class StatusCellRenderer extends DefaultTableCellRenderer {

    private final ObjectSelectionPanel owner;

    StatusCellRenderer(ObjectSelectionPanel owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // A Boolean is passed to super as null, so no true or false text is drawn beside the icon.
        super.getTableCellRendererComponent(table, value instanceof Boolean ? null : value, isSelected,
                hasFocus, row, column);
        if (value instanceof Boolean) {
            this.setIcon(((Boolean) value).booleanValue() ? ObjectSelectionPanel.getOkIcon()
                    : ObjectSelectionPanel.getWarningIcon());
        } else {
            this.setIcon(null);
        }
        return this;
    }
}
