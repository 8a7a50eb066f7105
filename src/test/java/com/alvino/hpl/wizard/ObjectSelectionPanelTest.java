package com.alvino.hpl.wizard;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ModalDialogs;
import com.alvino.dbtools.ItemTableModel;
import com.alvino.dbtools.ObjectEditor;
import com.alvino.dbtools.SelectionItem;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.ifxstudio.StudioFrame;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObjectSelectionPanelTest {
    static final Set<Window> handled = new HashSet<>();
    static DatabaseAccessor accessor;

    @BeforeAll
    static void data() throws Exception {
        StudioApplication.setCurrentWorkspace(new StudioFrame());
        accessor = ConnectionManager.connect(null, null).createAccessor();
        try (Statement st = accessor.getConnection().createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS W7");
            st.execute("CREATE TABLE IF NOT EXISTS W7.CUSTOMER(ID INT PRIMARY KEY, NAME VARCHAR(20))");
            st.execute("CREATE TABLE IF NOT EXISTS W7.ORDERS(ID INT PRIMARY KEY, CID INT, AMOUNT DECIMAL(10,2))");
            st.execute("MERGE INTO W7.CUSTOMER VALUES (1, 'Ada'), (2, 'Bob')");
            // the repository database, stored in the profile as the switch dialog stores it (its two hidden keys are one)
            st.execute("CREATE SCHEMA IF NOT EXISTS \"" + accessor.getSession().getProfile().getProfileName() + "\"");
        }
        String db = accessor.getSession().getProfile().getProfileName();
        DatabaseSessionContext.setProfileValues(accessor.getSession().getProfile(), db, db);
        accessor.getSession().switchDatabase(db);
    }

    // Acts on the next modal window of the given type, on the event thread
    static void answer(Class<?> type, Consumer<Window> act) {
        synchronized (handled) { handled.addAll(Arrays.asList(Window.getWindows())); }   // none left by earlier tests
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    synchronized (handled) {
                        if (!ModalDialogs.loopRunning() || !type.isInstance(w) || !w.isShowing() || !handled.add(w)) continue;
                    }
                    SwingUtilities.invokeLater(() -> act.accept(w));
                    return;
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    // Add tables, remove a row, import jobs from the repository
    @Test
    void addRemoveAndImportRows() throws Exception {
        ItemTableModel rows = new ItemTableModel();
        rows.addItem(new ObjectEditor(1));
        ObjectSelectionPanel panel = new ObjectSelectionPanel(rows, 2);
        int[] listed = new int[2];
        answer(TableSelectionDialog.class, w -> {
            TableSelectionDialog d = (TableSelectionDialog) w;
            d.databaseCombo.setSelectedItem("W7");
            listed[0] = d.availableTables.size();
            d.addAllButton.doClick();
            listed[1] = d.getSelectedTables().size();
            d.okButton.doClick();
        });
        // The empty first row gives way, then each chosen table is wrapped in a row: ObjectEditor.ensureSession reads
        // the table back from its SelectionItem by objectKey, which is hidden like typeKey, so it gets the type code.
        assertThrows(ClassCastException.class, panel.addButton::doClick);
        assertArrayEquals(new int[]{2, 2}, listed);
        assertEquals(0, panel.getRowCount());

        // Remove: confirmed, then deleting the row's definitions needs its session context, which only a row with a
        // table gets (ensureSession): the error is shown and the row is removed from the list.
        panel.addItem(new ObjectEditor(1));
        panel.addItem(new ObjectEditor(1));
        panel.selectItem(panel.getItem(1));
        answer(JDialog.class, Window::dispose);
        answer(JDialog.class, Window::dispose);
        panel.removeButton.doClick();
        assertEquals(1, panel.getRowCount());
        // Remove and move down with no row selected leave the rows alone
        panel.addItem(new ObjectEditor(1));
        panel.table.clearSelection();
        panel.removeButton.doClick();
        panel.downButton.doClick();
        assertEquals(2, panel.getRowCount());
        assertNotNull(panel.getItem(0));
        panel.removeItem(panel.getItem(1));

        // Import: the repository model loads by hidden SQL texts (ModelRepository.loadAll): the error is shown, the row stays.
        answer(JDialog.class, Window::dispose);
        panel.importButton.doClick();
        assertEquals(1, panel.getRowCount());

        // With a model to pick, its lines load by a hidden SQL text (Document.loadLines): the error is shown, the row stays.
        ModelRepository model = new ModelRepository();
        Document kind = Document.createNew();
        kind.setName("K");
        model.getKinds().add(kind);
        Field f = DatabaseSessionContext.class.getDeclaredField("model");
        f.setAccessible(true);
        f.set(DatabaseSessionContext.getOrCreateContext(panel.session), model);
        boolean[] shown = new boolean[1];
        answer(JDialog.class, w -> {
            JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            pane.setInputValue("K");
            answer(JDialog.class, e -> { shown[0] = true; e.dispose(); });
            pane.setValue(JOptionPane.OK_OPTION);
        });
        panel.importButton.doClick();
        assertTrue(shown[0]);
        assertEquals(1, panel.getRowCount());
    }

    // A sorted grid: the selected view row gives the item shown in it
    @Test
    void selectedRowOfSortedGrid() {
        ObjectEditor[] items = {new ObjectEditor(1), new ObjectEditor(1), new ObjectEditor(1)};
        ObjectSelectionPanel panel = new ObjectSelectionPanel(new ItemTableModel(), 2);
        for (ObjectEditor item : items) panel.addItem(item);
        panel.setValueAt(Boolean.FALSE, 2, 0);
        panel.sorter.resort(0, 1);                      // unchecked first: rows 2, 0, 1
        panel.table.setRowSelectionInterval(0, 0);
        assertSame(items[2], panel.getSelectedItem());
        assertEquals(2, panel.getSelectedViewIndex());
    }

    // The row list tells a table showing it of each added, moved and removed row
    @Test
    void rowListTellsItsTable() {
        ItemTableModel rows = new ItemTableModel();
        ObjectEditor first = new ObjectEditor(1), second = new ObjectEditor(1);
        StringBuilder events = new StringBuilder();
        rows.addTableModelListener(e -> events.append(e.getType()).append(e.getFirstRow()).append(e.getLastRow()).append(' '));
        rows.addItem(first);
        rows.addItem(second);
        rows.moveItem(second, true);
        rows.moveItem(second, false);
        rows.removeItem(first);
        assertEquals("100 111 001 001 -100 ", events.toString());
    }

    // The source page's check (ObjectSourcePage.validateData -> rowModel.validate): a row without its table is refused
    @Test
    void rowWithoutTableIsRefused() throws Exception {
        DatabaseWizard wizard = new DatabaseWizard();
        ObjectEditor row = new ObjectEditor(1);
        wizard.rowModel.addItem(new ObjectEditor(1));
        wizard.rowModel.getItem(0).setPrimaryTarget(new SelectionItem(accessor.findTable("CUSTOMER", null, "W7")));
        wizard.rowModel.addItem(row);
        Exception e = assertThrows(Exception.class, () -> wizard.rowModel.validate(1));
        assertTrue(e.getMessage().endsWith("2"));
        row.setPrimaryTarget(new SelectionItem(accessor.findTable("CUSTOMER", null, "W7")));
        wizard.rowModel.validate(1);
    }
}
