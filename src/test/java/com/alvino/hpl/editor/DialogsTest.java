package com.alvino.hpl.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ModalDialogs;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.StudioFrame;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import java.awt.Window;
import java.sql.Statement;
import java.util.Arrays;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.Test;

class DialogsTest {

    // The node actions' New/Edit call Dialogs.showEditor(frame, context, object) with the repository context.
    @Test
    void editorsStopAtHiddenLayoutAndClassNames() throws Exception {
        StudioFrame frame = new StudioFrame();
        StudioApplication.setCurrentWorkspace(frame);
        DatabaseSession s = ConnectionManager.connect(null, null);
        // The repository database as the switch dialog stores it (setProfileValues; its two hidden keys are one).
        String db = s.getProfile().getProfileName();
        try (Statement st = s.createAccessor().getConnection().createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS \"" + db + "\"");
        }
        DatabaseSessionContext.setProfileValues(s.getProfile(), db, db);
        s.switchDatabase(db);
        DatabaseSessionContext context = DatabaseSessionContext.getOrCreateContext(s);

        // Book: RecordEditorPanel adds its top panel with a hidden BorderLayout constraint (RecordEditorPanel:62).
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> Dialogs.showEditor(frame, context, new Book(-1)));
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().equals(RecordEditorPanel.class.getName())));
        // Order: ComboEditorPanel's value table loads its editor class by a hidden name (ValueEditorTable:17).
        assertThrows(NoClassDefFoundError.class, () -> Dialogs.showEditor(frame, context, Order.createNew()));
        // TableModel2: SpinEditorPanel's model load fails on hidden SQL; Dialogs shows the error and opens no editor.
        int[] type = {-9};
        Thread user = ModalDialogs.answer(pane -> { type[0] = pane.getMessageType(); pane.setValue(JOptionPane.OK_OPTION); });
        Dialogs.showEditor(frame, context, new TableModel2());
        user.join();
        assertEquals(JOptionPane.ERROR_MESSAGE, type[0]);
        // Section: the panel is built, then DocumentDialog adds it with a hidden constraint (DocumentDialog:37);
        // Dialogs catches it.
        Dialogs.showEditor(frame, context, new Section());
        assertThrows(IllegalArgumentException.class, () -> new DocumentDialog(frame, new TableEditorPanel(new Section(), context)));
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof DocumentDialog && w.isShowing()));
        frame.dispose();
    }
}
