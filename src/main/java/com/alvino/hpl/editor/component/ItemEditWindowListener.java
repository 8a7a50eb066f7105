/*
 * Treats closing the ItemEditDialog from its window frame as a cancel by setting the flag; it does
 * not hide the window itself.
 */
package com.alvino.hpl.editor.component;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ItemEditWindowListener extends WindowAdapter {
    private final ItemEditDialog dialog;

    ItemEditWindowListener(ItemEditDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        ItemEditDialog.setCancelled(this.dialog, true);
    }
}
