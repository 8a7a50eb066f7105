/*
 * Sets the ItemEditDialog's cancelled flag and hides the dialog; ItemEditOkListener does the same
 * with the flag cleared.
 */
package com.alvino.hpl.editor.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemEditCancelListener implements ActionListener {
    private final ItemEditDialog dialog;

    ItemEditCancelListener(ItemEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ItemEditDialog.setCancelled(this.dialog, true);
        this.dialog.setVisible(false);
    }
}
