package com.alvino.hpl.wizard;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.dbtools.ObjectEditor;
import org.junit.jupiter.api.Test;

class ColumnPageTest {

    // The format and map page as the wizard builds and steps it (the wizard itself stops at FieldTable)
    @Test
    void pageStopsAtItsLayoutAndStepsWithNoRowShown() throws Exception {
        DatabaseWizard wizard = new DatabaseWizard();
        wizard.rowModel.addItem(new ObjectEditor(1));
        ColumnPage page = new ColumnPage();
        page.setMode(2);
        page.setWizard(wizard);
        // buildUi's first add names a hidden BorderLayout constraint: nothing is put on the page's content panel
        assertEquals(0, page.contentPanel.getComponentCount());
        assertEquals(1, page.runButton.getActionListeners().length);
        page.performAction();
        assertNull(ColumnPage.modelOf(page));
        // a wizard opened to run stored jobs (openForRows, not enabled) skips the relation and filter check
        wizard.setEnabled(false);
        page.validateData();
    }
}
