/*
 * Accepts the group selected in the list, stores it with the owner and closes the dialog.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.Book;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JList;

class GroupDoneAction implements ActionListener {
    private final ObjectPickerDialogs owner;
    private final JList list;
    private final JDialog dialog;

    GroupDoneAction(ObjectPickerDialogs owner, JList list, JDialog dialog) {
        this.owner = owner;
        this.list = list;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // With nothing selected the call returns and the dialog stays open.
        if (this.list.getSelectedValue() == null) {
            return;
        }
        // The selected value must be a Book, or the cast throws.
        this.owner.selectedGroup = (Book) this.list.getSelectedValue();
        this.dialog.dispose();
    }
}
