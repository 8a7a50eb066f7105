/*
 * List cell renderer that shows a Book by its name.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.Book;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class GroupListRenderer extends DefaultListCellRenderer {
    GroupListRenderer(ObjectPickerDialogs owner) {
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Other values, including null, reach the default renderer unchanged; only Book entries
        // are replaced by their name.
        if (value instanceof Book) {
            value = ((Book) value).getName();
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
