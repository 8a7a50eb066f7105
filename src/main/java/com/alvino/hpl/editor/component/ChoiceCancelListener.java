/*
 * Sets the ChoiceDialog's selection to null and hides the dialog, so a caller that reads the
 * selection sees that nothing was chosen.
 */
package com.alvino.hpl.editor.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceCancelListener implements ActionListener {
    private final ChoiceDialog dialog;

    ChoiceCancelListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ChoiceDialog.setSelected(this.dialog, null);
        this.dialog.setVisible(false);
    }
}
