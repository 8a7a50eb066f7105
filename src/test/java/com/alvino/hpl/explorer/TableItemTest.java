package com.alvino.hpl.explorer;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.wizard.DatabaseWizard;
import com.alvino.ifxstudio.StudioFrame;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import java.sql.Statement;
import java.util.Map;
import org.junit.jupiter.api.Test;

class TableItemTest {

    // Re-open a stored job (TableItem "open"), re-run all jobs of a model (ModelNode 136), then openForRows.
    @Test
    void storedJobsStopBeforeTheWizard() throws Exception {
        StudioFrame frame = new StudioFrame();
        StudioApplication.setCurrentWorkspace(frame);
        DatabaseSession s = ConnectionManager.connect(null, null);
        // the repository database, stored in the profile as the switch dialog stores it (its two hidden keys are one)
        String db = s.getProfile().getProfileName();
        try (Statement st = s.createAccessor().getConnection().createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS \"" + db + "\"");
        }
        DatabaseSessionContext.setProfileValues(s.getProfile(), db, db);
        s.switchDatabase(db);
        DatabaseSessionContext context = new DatabaseSessionContext(s, s);
        assertNotNull(context.getConnection());
        ItemRecord stored = new ItemRecord(7);
        stored.setAlias(s.getCurrentDatabase());
        TableItem item = new TableItem(context, Document.createNew(), stored);
        // createLoadedDocument puts the job's relation with setPrimaryNode, which first reads the old one by a hidden
        // alias key: all the editor's keys are one, so the value read is the key definition (a Book).
        assertThrows(ClassCastException.class, () -> item.performCustomAction(new CustomActionEvent(TableItem.OPEN_CODE, null, null, frame)));
        // The model's tables folder lists no stored job (Document.loadLines has a hidden SQL text): nothing to re-run.
        ModelNode node = new ModelNode(context, Document.createNew());
        assertEquals(1, node.performCustomAction(new CustomActionEvent(136, null, null, frame)));

        Map<Object, Object> modules = (Map<Object, Object>) StudioApplication.getProperty(System.getProperty("studio.moduleMapKey", ""));
        new Module();
        modules.put(Module.instance, "before");
        ObjectEditor[] rows = {new ObjectEditor(2), new ObjectEditor(2)};
        DatabaseWizard.openForRows(1, rows, true, false);
        assertTrue(modules.containsKey(Module.instance) && modules.get(Module.instance) == null);
        // behind the check: the wizard stops on its first page (FieldTable's class-literal helper, hidden class name)
        assertThrows(NoClassDefFoundError.class, () -> new DatabaseWizard(1, rows, true, false));
        frame.dispose();
    }
}
