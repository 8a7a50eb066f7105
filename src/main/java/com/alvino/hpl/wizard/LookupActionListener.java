/*
 * Opens the properties dialog on the column page's model, parented to the page's window, and
 * redraws the page only when the dialog returns true.
 */
package com.alvino.hpl.wizard;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class LookupActionListener implements ActionListener {
    private final ColumnPage owner;

    LookupActionListener(ColumnPage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (PropertiesDialog.showDialog((Frame) SwingUtilities.getWindowAncestor(this.owner), ColumnPage.modelOf(this.owner))) {
            ColumnPage.refreshDisplay(this.owner);
        }
    }
}
