package com.alvino.dbtools;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ModalDialogs;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.explorer.ExplorerExtensionLibrary;
import com.alvino.hpl.explorer.Module;
import com.alvino.hpl.util.UtilityLibrary;
import com.alvino.ifxstudio.StudioFrame;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import java.awt.Window;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class LibraryServicesTest {

    // The libraries as another module finds them after Module.loaded().
    @Test
    void libraryCallsRunUntilCheckAndHiddenSql() throws Exception {
        StudioFrame frame = new StudioFrame();
        StudioApplication.setCurrentWorkspace(frame);
        DatabaseSession s = ConnectionManager.connect(null, null);
        // The repository database as the switch dialog stores it (setProfileValues; its two hidden keys are one).
        String db = s.getProfile().getProfileName();
        try (Statement st = s.createAccessor().getConnection().createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS \"" + db + "\"");
            st.execute("CREATE TABLE IF NOT EXISTS \"" + db + "\".PARTS(ID INT PRIMARY KEY, NAME VARCHAR(20))");
            st.execute("MERGE INTO \"" + db + "\".PARTS VALUES (1, 'bolt'), (2, 'nut')");
        }
        DatabaseSessionContext.setProfileValues(s.getProfile(), db, db);
        s.switchDatabase(db);
        DatabaseObject table = s.createAccessor(db).findTable("PARTS", null, db);
        new Module().loaded();

        // ExplorerExtensionLibrary 1-4 (open a wizard): the registration check refuses.
        ExplorerExtensionLibrary explorer = new ExplorerExtensionLibrary();
        for (int code = 1; code <= 4; code++)
            assertNull(explorer.invokeMethod(code, new Object[]{code < 3 ? table : new StudioNode[]{table}}, null));

        // UtilityLibrary: 3 gives the session its repository context, 1 makes a table's fragments; the repository
        // model loads first, and its first query (ModelRepository.loadSchemaVersion) has a hidden SQL text.
        ExtensionLibrary utility = ExtensionManager.getLibrary(new UtilityLibrary().getLibraryID());
        assertNull(utility.invokeMethod(3, new Object[]{s, null}, null));
        assertNotNull(DatabaseSessionContext.getSessionProperty(s).getConnection());
        assertThrows(SQLException.class, () -> utility.invokeMethod(1, new Object[]{table, "parts.unl", false, 0, 2}, null));

        // DatabaseObjectActions 1 (edit one object): both looked-up libraries are the one under the hidden ID, so the
        // user chooses in ChoiceDialog; the chosen one is UtilityLibrary, which fails on the short argument list (caught).
        AtomicBoolean asked = new AtomicBoolean();
        Thread user = new Thread(() -> {
            for (int i = 0; i < 100 && !asked.get(); i++) {
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                for (Window w : Window.getWindows())
                    if (ModalDialogs.loopRunning() && w instanceof ChoiceDialog && w.isShowing() && asked.compareAndSet(false, true))
                        SwingUtilities.invokeLater(((ChoiceDialog) w).okButton::doClick);
            }
        });
        user.start();
        assertNull(new DatabaseObjectActions().invokeMethod(1, new Object[]{table}, null));
        user.join();
        assertTrue(asked.get());
        frame.dispose();
    }
}
