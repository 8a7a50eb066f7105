/*
 * Treats a double click in the group list the same as pressing done.
 */
package com.alvino.hpl.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JList;

class GroupListMouseHandler extends MouseAdapter {
    private final ObjectPickerDialogs owner;
    private final JList list;
    private final JDialog dialog;

    GroupListMouseHandler(ObjectPickerDialogs owner, JList list, JDialog dialog) {
        this.owner = owner;
        this.list = list;
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            // Reuses the done action with a null event, which that action never reads, so an empty
            // selection still leaves the dialog open.
            new GroupDoneAction(this.owner, this.list, this.dialog).actionPerformed(null);
        }
    }
}
