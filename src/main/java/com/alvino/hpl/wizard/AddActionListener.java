/*
 * Handles the add button on the column page. It takes a target from the page's editor model and
 * lets the user pick a member through the picker dialog. It then stores the pick as the model's
 * primary node.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.dbtools.SelectionItem;
import com.alvino.hpl.model.TableModel2;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class AddActionListener implements ActionListener {
    private final ColumnPage owner;

    AddActionListener(ColumnPage owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ObjectEditor model = ColumnPage.modelOf(this.owner);
        // Multiple mode uses the primary target; every other mode uses the secondary one.
        SelectionItem target = this.owner.getMode() == DatabaseWizard.MODE_MULTIPLE ? model.resolvePrimaryTarget() : model.resolveSecondaryTarget();
        TableModel2 tm = this.owner.pickerDialogs.pickMember((Frame) SwingUtilities.getWindowAncestor(this.owner), model.getExplorerModel(), null, target.getDatabaseObject());
        // A null pick means nothing was chosen, so the model and the display stay unchanged.
        if (tm != null) {
            model.setPrimaryNode(tm);
            // Refreshing comes after the model change so the display shows the new node.
            ColumnPage.refreshDisplay(this.owner);
        }
    }
}
