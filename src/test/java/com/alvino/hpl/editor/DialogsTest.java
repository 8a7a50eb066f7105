package com.alvino.hpl.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ModalLoop;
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
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class DialogsTest {

    // Job 18: the node actions' New/Edit call Dialogs.showMessage(frame, context, object) with the repository context.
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
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> Dialogs.showMessage(frame, context, new Book(-1)));
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().equals(RecordEditorPanel.class.getName())));
        // Order: ComboEditorPanel's value table loads its editor class by a hidden name (ValueEditorTable:17).
        assertThrows(NoClassDefFoundError.class, () -> Dialogs.showMessage(frame, context, Order.createNew()));
        // TableModel2: SpinEditorPanel's model load fails on hidden SQL; Dialogs shows the error and opens no editor.
        int[] type = {-9};
        Thread user = answer(pane -> { type[0] = pane.getMessageType(); pane.setValue(JOptionPane.OK_OPTION); });
        Dialogs.showMessage(frame, context, new TableModel2());
        user.join();
        assertEquals(JOptionPane.ERROR_MESSAGE, type[0]);
        // Section: the panel is built, then DocumentDialog adds it with a hidden constraint (DocumentDialog:37);
        // Dialogs catches it.
        Dialogs.showMessage(frame, context, new Section());
        assertThrows(IllegalArgumentException.class, () -> new DocumentDialog(frame, new TableEditorPanel(new Section(), context)));
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof DocumentDialog && w.isShowing()));
        frame.dispose();
    }

    // Answers the next option pane that shows (a modal dialog), on the event thread, as its user would.
    private static Thread answer(Consumer<JOptionPane> user) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                for (Window w : Window.getWindows())
                    if (ModalLoop.running() && w instanceof JDialog d && d.isShowing() && d.getContentPane().getComponentCount() > 0
                            && d.getContentPane().getComponent(0) instanceof JOptionPane pane) {
                        try { SwingUtilities.invokeAndWait(() -> user.accept(pane)); } catch (Exception e) { }
                        return;
                    }
            }
        });
        t.start();
        return t;
    }
}
