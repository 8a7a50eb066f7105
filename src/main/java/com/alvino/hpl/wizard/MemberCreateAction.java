/*
 * Opens the shared editor dialog on a new, empty TableModel2, parented to the studio's current
 * frame, without changing the member picker's selection.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.editor.Dialogs;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MemberCreateAction implements ActionListener {
    MemberCreateAction(ObjectPickerDialogs owner) {
    }

    public void actionPerformed(ActionEvent e) {
        Dialogs.showEditor(StudioApplication.getCurrentFrame(), null, new TableModel2());
    }
}
