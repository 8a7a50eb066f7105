/*
 * Renders a table cell as a centered icon that shows whether its value is Boolean true.
 */
package com.alvino.hpl.wizard;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class CheckCellRenderer extends DefaultTableCellRenderer {

    private final ObjectSelectionPanel owner;

    CheckCellRenderer(ObjectSelectionPanel owner) {
        this.owner = owner;
        this.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The value is passed as null so the superclass sets no text but still applies the
        // selection and focus colors; the icon set next is the only content.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        // Any value other than Boolean.TRUE, including null, shows the unselected icon.
        this.setIcon(Boolean.TRUE.equals(value) ? ObjectSelectionPanel.getSelectedIcon()
                : ObjectSelectionPanel.getUnselectedIcon());
        return this;
    }
}
