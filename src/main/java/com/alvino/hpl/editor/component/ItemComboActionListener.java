/*
 * On each combo action, copies the selected RoutineModel's body into the dialog's SQL editor,
 * replacing its text; an empty selection leaves the editor as it is.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.RoutineModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemComboActionListener implements ActionListener {
    private final ConnectionDialog dialog;

    ItemComboActionListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        RoutineModel item = (RoutineModel) ConnectionDialog.getItemCombo(this.dialog).getSelectedItem();
        if (item != null) {
            ConnectionDialog.getSqlEditor(this.dialog).setText(item.getBody());
        }
    }
}
