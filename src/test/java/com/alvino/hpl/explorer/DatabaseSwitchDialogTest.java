package com.alvino.hpl.explorer;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ModalDialogs;
import com.alvino.ifxstudio.StudioFrame;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/* The repository switch dialog, its troubleshooting dialog and printing. */
class DatabaseSwitchDialogTest {

    // From RepositoryNode's action, with the repository database as an earlier switch stored it
    // (setProfileValues; its two hidden keys are one, so the database bears the profile's name): the action stores the
    // context, then ExplorerRefresher.openSession shows the dialog. It lists the server's databases (H2 schemas) and the
    // profiles other than the current one: the stand-in has one, so Test stays off. For a database that isn't there,
    // startSwitch asks ProfileChooserDialog how to create it; its DbSpaceComboBox reads the server type under a hidden
    // key, the key the context is stored under, and the cast fails (DbSpaceComboBox:65). One that is there goes to
    // QueryThread, whose doSwitch first opens the hidden default database (DatabaseSwitchDialog:637), which isn't
    // there: the error is shown, and no schema is made and no profile value saved. Cancel closes with no session.
    @Test
    void switchStopsAtTheHiddenDefaultDatabase() throws Exception {
        StudioFrame frame = new StudioFrame();
        StudioApplication.setCurrentWorkspace(frame);
        DatabaseSession session = ConnectionManager.connect(null, null);
        String db = session.getProfile().getProfileName();
        try (Statement st = session.createAccessor().getConnection().createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS \"" + db + "\"");
            st.execute("CREATE SCHEMA IF NOT EXISTS REPO");
        }
        DatabaseSessionContext.setProfileValues(session.getProfile(), db, db);
        RepositoryNode node = new RepositoryNode(session);
        CompletableFuture<Integer> action = CompletableFuture.supplyAsync(() -> node.performCustomAction(
                new CustomActionEvent(StudioActions.switchDatabaseAction.getCode(), null, null, frame)));
        DatabaseSwitchDialog dialog = showing(DatabaseSwitchDialog.class);
        assertNotNull(DatabaseSessionContext.getSessionProperty(session));
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(db, dialog.databaseCombo.getSelectedItem());
            assertTrue(((DefaultComboBoxModel) dialog.databaseCombo.getModel()).getIndexOf("REPO") >= 0);
            assertEquals(0, dialog.profileCombo.getItemCount());
            assertFalse(dialog.connectButton.isEnabled());
            dialog.serverCombo.setSelectedIndex(0);
            dialog.databaseCombo.setSelectedItem("REPO");
        });
        assertThrows(ClassCastException.class, () -> new ProfileChooserDialog(dialog, session));
        SwingUtilities.invokeLater(dialog.runButton::doClick);
        JOptionPane error = showing(JOptionPane.class);
        assertTrue(String.valueOf(error.getMessage()).contains("90079"));   // schema "" not found
        SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
        SwingUtilities.invokeAndWait(dialog.cancelButton::doClick);
        assertEquals(1, action.get());
        assertEquals(db, DatabaseSessionContext.getSelectedProfile(session));
        frame.dispose();
    }

    // A failed Test hands its text to ExplorerDialog.show(dialog, 2, text, profile, profile) (Test itself is
    // unreachable here, see switchStopsAtTheHiddenDefaultDatabase). show puts both profiles' server parameter (hidden key) into the info label:
    // with the values a switch stores it shows the text, and Close closes it. Print builds a
    // TextPrintable, whose layout measures six characters of a hidden text (TextPrintable:209), so it fails before
    // anything is drawn; here it is given a plain PageFormat instead of a printer's.
    @Test
    void troubleshootingDialogAndPrinting() throws Exception {
        StudioFrame frame = new StudioFrame();
        StudioApplication.setCurrentWorkspace(frame);
        LoginProfile profile = ConnectionManager.connect(null, null).getProfile();
        DatabaseSwitchDialog parent = new DatabaseSwitchDialog(frame, "", true);
        DatabaseSessionContext.setProfileValues(profile, profile.getProfileName(), profile.getProfileName());
        CompletableFuture<Void> shown = CompletableFuture.runAsync(() -> ExplorerDialog.show(parent, 2, "failed: 42", profile, profile));
        ExplorerDialog dialog = showing(ExplorerDialog.class);
        assertSame(parent, dialog.getOwner());
        assertEquals("failed: 42", dialog.headerLabel.getText());
        assertEquals(0, dialog.tabbedPane.getSelectedIndex());
        SwingUtilities.invokeAndWait(dialog.closeButton::doClick);
        shown.get();
        assertFalse(dialog.isDisplayable());
        assertThrows(IndexOutOfBoundsException.class, () -> new TextPrintable("", new PageFormat(), ""));
        parent.dispose();
        frame.dispose();
    }

    /* Waits for a showing window of the type, or for the option pane of a showing dialog. */
    private static <T> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (!ModalDialogs.loopRunning() || !w.isShowing()) continue;
                Object pane = w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0 ? ((JDialog) w).getContentPane().getComponent(0) : null;
                if (type.isInstance(w)) return type.cast(w);
                if (type.isInstance(pane)) return type.cast(pane);
            }
        }
        throw new AssertionError(type.getName() + " not shown");
    }
}
