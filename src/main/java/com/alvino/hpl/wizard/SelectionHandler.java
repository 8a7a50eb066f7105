/*
 * Sets the editor model's source index before rebuilding the page from the model, so the refresh
 * shows the new index.
 */
package com.alvino.hpl.wizard;

class SelectionHandler {
    private final ColumnSettingsPage owner;

    SelectionHandler(ColumnSettingsPage owner) {
        this.owner = owner;
    }

    void select(int sourceIndex) {
        ColumnSettingsPage.getEditorModel(this.owner).setSourceIndex(sourceIndex);
        ColumnSettingsPage.refreshFromModel(this.owner);
    }
}
