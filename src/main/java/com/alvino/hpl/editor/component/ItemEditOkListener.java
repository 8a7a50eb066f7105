/*
 * Clears the ItemEditDialog's cancelled flag and then hides the dialog, so a caller sees the edit
 * as accepted.
 */
package com.alvino.hpl.editor.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemEditOkListener implements ActionListener {
    private final ItemEditDialog dialog;

    ItemEditOkListener(ItemEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ItemEditDialog.setCancelled(this.dialog, false);
        this.dialog.setVisible(false);
    }
}
