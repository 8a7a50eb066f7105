/*
 * Resolves the details for its row, column, option name and field name through the editor and
 * stores the result as the editor's pending details. It then stops cell editing, so the pending
 * value is already in place when editing ends.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.RecordRow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailsButtonListener implements ActionListener {
    private final ModelCellEditor editor;
    private final RecordRow details;
    private final ColumnModel column;
    private final String optName;
    private final String fieldName;

    DetailsButtonListener(ModelCellEditor editor, RecordRow details, ColumnModel column, String optName, String fieldName) {
        this.editor = editor;
        this.details = details;
        this.column = column;
        this.optName = optName;
        this.fieldName = fieldName;
    }

    public void actionPerformed(ActionEvent e) {
        ModelCellEditor.setPendingDetails(this.editor, ModelCellEditor.resolveDetailsOf(this.editor, this.details, this.column, this.optName, this.fieldName));
        this.editor.stopCellEditing();
    }
}
