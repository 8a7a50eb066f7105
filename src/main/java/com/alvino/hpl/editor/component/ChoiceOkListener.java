/*
 * Stores the combo box's current item as the dialog's chosen Order, then hides the dialog. The
 * cast expects the combo to hold only Order objects, and an empty combo stores null.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.Order;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceOkListener implements ActionListener {
    private final ChoiceDialog dialog;

    ChoiceOkListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ChoiceDialog.setSelected(this.dialog, (Order) ChoiceDialog.getChoiceCombo(this.dialog).getSelectedItem());
        this.dialog.setVisible(false);
    }
}
