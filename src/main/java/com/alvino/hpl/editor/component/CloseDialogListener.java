/*
 * Disposes the given dialog on each action, releasing its window rather than only hiding it.
 */
package com.alvino.hpl.editor.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CloseDialogListener implements ActionListener {
    private final ModelCellEditor editor;
    private final JDialog dialog;

    CloseDialogListener(ModelCellEditor editor, JDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.dispose();
    }
}
