package com.alvino.hpl.wizard;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.dbtools.ObjectEditor;
import org.junit.jupiter.api.Test;

class ColumnSettingsPageTest {

    // The job options page as the wizard builds and steps it (the wizard itself stops at FieldTable)
    @Test
    void pageStopsBeforeItsListenersAndStepsWithNoRowShown() throws Exception {
        DatabaseWizard wizard = new DatabaseWizard();
        wizard.rowModel.addItem(new ObjectEditor(1));
        for (int mode = 1; mode <= 2; mode++) {
            ColumnSettingsPage page = new ColumnSettingsPage(mode);
            page.setWizard(wizard);
            // buildLayout's first add names a hidden BorderLayout constraint, so addListeners never runs: the
            // options, filter and Browse (file chooser) controls answer nothing
            assertEquals(0, ColumnSettingsPage.getValueCombo(page).getActionListeners().length);
            assertEquals(0, ColumnSettingsPage.getTypeComboBox(page).getActionListeners().length);
            page.validateData();
            page.performAction();
            assertNull(ColumnSettingsPage.getEditorModel(page));
        }
    }
}
