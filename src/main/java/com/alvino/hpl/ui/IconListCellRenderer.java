/*
 * Renders list cells with the default renderer and adds the static DatabaseComboBox icon to each
 * non-null value. Null cells keep the default look.
 */
package com.alvino.hpl.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class IconListCellRenderer extends DefaultListCellRenderer
{

    private IconListCellRenderer(DatabaseComboBox comboBox)
    {
        this.iconSource = comboBox;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The JLabel cast holds because DefaultListCellRenderer is itself a JLabel and returns
        // itself.
        Component rendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value != null)
            ((JLabel)rendererComponent).setIcon(DatabaseComboBox.getIcon());
        return rendererComponent;
    }

    private final DatabaseComboBox iconSource;

    /**
     * The ItemHolder argument only selects this overload.
     */
    IconListCellRenderer(DatabaseComboBox comboBox, ItemHolder marker)
    {
        this(comboBox);
    }
}
