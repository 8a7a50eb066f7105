/*
 * Resizes the model's filter to the spinner's current count. It then reloads the value list from
 * the panel's fields and model so that the preview shows that many items.
 */
package com.alvino.hpl.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewButtonListener implements ActionListener {
    private final SpinEditorPanel owner;

    PreviewButtonListener(SpinEditorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        SpinEditorPanel.getModel(this.owner).getFilter().resizeItems((int) SpinEditorPanel.spinFieldOf(this.owner).getValue());
        SpinEditorPanel.getValueList(this.owner).loadData(SpinEditorPanel.getFields(this.owner), SpinEditorPanel.getModel(this.owner));
    }
}
