/*
 * Drives DatabaseObjectActions, StudioActions and ChoiceDialog against two tables created once in
 * a shared session. Before each action the test puts "before" under Module.instance in the host's
 * module map, then reads it back. A null afterwards shows the action cleared it, and an unchanged
 * "before" shows no library touched it. Modal ChoiceDialogs are answered from a polling thread by
 * answer. documents counts the frame's tabs to show that no editor opened.
 */
package com.alvino.dbtools;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ModalDialogs;
import com.alvino.hpl.explorer.ExplorerExtensionLibrary;
import com.alvino.hpl.explorer.Module;
import com.alvino.hpl.explorer.StudioActions;
import com.alvino.hpl.wizard.DatabaseWizard;
import com.alvino.ifxstudio.StudioFrame;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DatabaseObjectActionsTest {
    /**
     * Shared by all tests and set once in data: the workspace frame, the two tables and the host's
     * module map.
     */
    static StudioFrame frame;
    static DatabaseObject[] tables;
    static Map<Object, Object> modules;

    /**
     * Runs once per class; CREATE TABLE IF NOT EXISTS and MERGE keep the setup repeatable when the
     * tables already exist in the session's database.
     */
    @BeforeAll
    static void data() throws Exception {
        frame = new StudioFrame();
        StudioApplication.setCurrentWorkspace(frame);
        DatabaseAccessor acc = ConnectionManager.connect(null, null).createAccessor();
        try (Statement st = acc.getConnection().createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS W2_CUSTOMER(ID INT PRIMARY KEY, NAME VARCHAR(20))");
            st.execute("CREATE TABLE IF NOT EXISTS W2_ORDERS(ID INT PRIMARY KEY, CID INT, AMOUNT DECIMAL(10,2))");
            st.execute("MERGE INTO W2_CUSTOMER VALUES (1, 'Ada'), (2, 'Bob')");
        }
        // Index 0 is W2_CUSTOMER and index 1 is W2_ORDERS; the tests pick tables by index.
        tables = new DatabaseObject[]{acc.findTable("W2_CUSTOMER", null, null), acc.findTable("W2_ORDERS", null, null)};
        new Module();
        // the host's module map (a plain Map in the stand-in) under its key
        modules = (Map<Object, Object>) StudioApplication.getProperty(System.getProperty("studio.moduleMapKey", ""));
    }

    // Answers the next ChoiceDialog on the event thread, after noting whether its check box panel shows (mode 1)
    static boolean[] answer(Consumer<ChoiceDialog> act) {
        // seen[0] records that a ChoiceDialog was found and answered, and seen[1] whether its
        // check panel was visible then; the array is returned at once and read after the modal
        // call returns.
        boolean[] seen = new boolean[2];
        Thread t = new Thread(() -> {
            // Gives up after 200 passes of 50 ms, about ten seconds, leaving seen[0] false if no
            // dialog showed.
            for (int i = 0; i < 200 && !seen[0]; i++) {
                for (Window w : Window.getWindows()) {
                    // Waiting for loopRunning keeps the click from closing the dialog before its
                    // modal loop starts, and !seen[0] keeps a dialog from being answered twice.
                    if (ModalDialogs.loopRunning() && w instanceof ChoiceDialog && w.isShowing() && !seen[0]) {
                        seen[0] = true;
                        // Read before act runs, so it is the visibility the dialog first showed
                        // with.
                        seen[1] = ((ChoiceDialog) w).getCheckPanel().isVisible();
                        // The click runs later on the event thread; this thread does not wait for
                        // it.
                        SwingUtilities.invokeLater(() -> act.accept((ChoiceDialog) w));
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        // Daemon, so a thread still polling when no dialog ever shows does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return seen;
    }

    /**
     * Depth-first search for the first JTabbedPane, returning its tab count or -1 when there is
     * none; a branch yielding -1 is skipped. For example, content pane > panel > tabbed pane with
     * one tab gives 1.
     */
    static int documents(Container c) {
        for (Component k : c.getComponents()) {
            int n = k instanceof JTabbedPane ? ((JTabbedPane) k).getTabCount() : k instanceof Container ? documents((Container) k) : -1;
            if (n >= 0) return n;
        }
        return -1;
    }

    // Repository-tree action step2Action and the node action "edit" (the library under the hidden ID is
    // ExplorerExtensionLibrary, as InformixDataEditorModule.loaded leaves it); both stop at the registration check.
    @Test
    void exportWizardStopsAtRegistrationCheckThenAtFieldTable() throws Exception {
        // Tab count before the actions, compared at the end to show no document opened.
        int docs = documents(frame.getContentPane());
        modules.put(Module.instance, "before");
        // With no library registered, step2Action is still handled with result 1, and the entry
        // under Module.instance ends up null.
        assertEquals(1, StudioActions.handleAction(StudioActions.step2Action.getCode()));
        assertNull(modules.get(Module.instance));

        ExtensionManager.registerLibrary(new ExplorerExtensionLibrary());
        modules.put(Module.instance, "before");
        // Registering the library makes the edit action show ChoiceDialog first; seen[1] true
        // means the check panel was visible, its first mode.
        boolean[] seen = answer(d -> d.okButton.doClick());
        new DatabaseObjectActions().performCustomAction(tables[0],
                new CustomActionEvent(DatabaseObjectActions.editActionCode, null, null, frame));
        assertTrue(seen[0] && seen[1]);
        assertNull(modules.get(Module.instance));
        // An equal count means the refused action added no tab.
        assertEquals(docs, documents(frame.getContentPane()));

        // Behind the check (openForNodes' next step): the wizard's first page builds a FieldTable, whose decompiled
        // class-literal helper loads a class by a hidden name (FieldTable.java:49 -> loadClass -> Class.forName("")).
        NoClassDefFoundError e = assertThrows(NoClassDefFoundError.class, () -> new DatabaseWizard(2, tables));
        assertEquals("loadClass", e.getStackTrace()[0].getMethodName());
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().endsWith("ObjectSourcePage")));
    }

    // Multi-selection "inspect" on two tables: ChoiceDialog in its second mode, then InspectNodesTask on the
    // event queue hands both nodes to ExplorerExtensionLibrary (4), whose registration check refuses.
    @Test
    void importWizardFromMultiSelectionStopsAtRegistrationCheck() throws Exception {
        ExtensionManager.registerLibrary(new ExplorerExtensionLibrary());
        DatabaseObjectActions actions = new DatabaseObjectActions();
        int code = DatabaseObjectActions.inspectAction.getCode();
        assertTrue(actions.isMultiObjectActionSupported(code, tables));
        modules.put(Module.instance, "before");
        boolean[] seen = answer(d -> d.okButton.doClick());
        // Returns 1 once the dialog is answered; the inspection itself is still queued on the
        // event thread.
        assertEquals(1, actions.performMultiObjectAction(code, tables));
        // The empty invokeAndWait returns only after tasks queued before it, here
        // InspectNodesTask, have run, so the asserts below see their effect.
        SwingUtilities.invokeAndWait(() -> { });
        // A dialog seen with the check panel hidden is the second mode.
        assertTrue(seen[0] && !seen[1]);
        assertNull(modules.get(Module.instance));
    }

    // ChoiceDialog's answers pick the library: cancel 0 (none is called), OK 4, OK with the option 11, second 10.
    @Test
    void choiceDialogAnswers() {
        // Each case pairs a user's answer with the result showChoiceDialog must return for it in
        // MODE_SINGLE.
        Object[][] cases = {
            {(Consumer<ChoiceDialog>) d -> d.cancelButton.doClick(), 0},
            {(Consumer<ChoiceDialog>) d -> d.okButton.doClick(), 4},
            {(Consumer<ChoiceDialog>) d -> { d.getCheckBox().doClick(); d.okButton.doClick(); }, 11},
            {(Consumer<ChoiceDialog>) d -> { d.secondRadio.doClick(); d.okButton.doClick(); }, 10}};
        for (Object[] c : cases) {
            // The answering thread starts before the blocking call so it can find the dialog once
            // it shows.
            answer((Consumer<ChoiceDialog>) c[0]);
            assertEquals(c[1], ChoiceDialog.showChoiceDialog(ChoiceDialog.MODE_SINGLE));
        }
        ExtensionManager.registerLibrary(new ExplorerExtensionLibrary());
        modules.put(Module.instance, "before");
        // Cancelling the inspect action's dialog calls no library, so the entry stays "before".
        answer(d -> d.cancelButton.doClick());
        new DatabaseObjectActions().performCustomAction(tables[1],
                new CustomActionEvent(DatabaseObjectActions.inspectActionCode, null, null, frame));
        assertEquals("before", modules.get(Module.instance));
    }
}
