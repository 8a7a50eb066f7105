/*
 * Action for the entry picker that shows a message dialog over the studio's current frame.
 */
package com.alvino.hpl.wizard;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EntryCreateAction implements ActionListener {
    EntryCreateAction(ObjectPickerDialogs owner) {
    }

    public void actionPerformed(ActionEvent e) {
        NarrowOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), "");
    }
}
