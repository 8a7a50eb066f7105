package com.alvino.hpl.explorer;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ModalDialogs;
import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.RoutineModel;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.StudioFrame;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.hpl.editor.SelectionDialog;
import java.awt.Window;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.jupiter.api.Test;

/* The repository tree under RepositoryNode, on the stand-in session. */
class RepositoryTreeTest {

    final StudioFrame frame = new StudioFrame();
    final DatabaseSession session = ConnectionManager.connect(null, null);
    final List<DefaultMutableTreeNode> refreshed = new ArrayList<>();
    // The host's explorer as the nodes see it: it rebuilds a refreshed node's children.
    final StudioExplorer explorer = new StudioExplorer() {
        public JComponent getComponent() { return null; }
        public Object getProperty(String key) { return null; }
        public void refreshTree(DefaultMutableTreeNode t, int depth) { refreshed.add(t); t.removeAllChildren(); }
        public void refreshNode(DefaultMutableTreeNode t, int depth) { refreshed.add(t); }
    };

    /* The repository database as the switch dialog stores it (setProfileValues; its two hidden keys are one, so the
       database bears the profile's name), then the context RepositoryNode.getDataModel makes or finds for it. */
    private DatabaseSessionContext context() throws SQLException {
        StudioApplication.setCurrentWorkspace(this.frame);
        String db = this.session.getProfile().getProfileName();
        try (Statement st = this.session.createAccessor().getConnection().createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS \"" + db + "\"");
        }
        DatabaseSessionContext.setProfileValues(this.session.getProfile(), db, db);
        // the session is in that database (else ensureAccessor runs a hidden statement to select it, which fails)
        this.session.switchDatabase(db);
        return DatabaseSessionContext.getOrCreateContext(this.session);
    }

    // The stand-in explorer never asks for RepositoryNode: matchNode refuses when the session's type starts
    // with a hidden prefix, which "" always does (SessionExplorerExtension:30); once a context is stored, the session
    // property under the same hidden key is that context, and the cast to String fails. Behind that and the
    // registration check, buildChildren makes the context, but the model load stops at the hidden schema-version SQL
    // (ModelRepository.loadSchemaVersion), so neither RepositoryNode nor its three folders get children.
    @Test
    void treeStopsAtTheHiddenModelSql() throws Exception {
        DatabaseSessionContext ctx = this.context();
        BasicDatabaseObject database = new BasicDatabaseObject(this.session.createAccessor(), null, "db", 10, 0);
        assertThrows(ClassCastException.class, () -> new SessionExplorerExtension().matchNode(database));
        RepositoryNode node = new RepositoryNode(this.session);
        node.buildChildren();
        assertSame(ctx, node.getDataModel());
        assertSame(ctx, DatabaseSessionContext.getSessionProperty(this.session));
        assertNotNull(ctx.getConnection());
        assertThrows(SQLException.class, ctx::getOrLoadModel);
        for (StudioNode folder : new StudioNode[]{new ProfileFolder(ctx), new RootNode(ctx), new ItemListNode(ctx)})
            assertEquals(0, folder.getChildren(false).length);
    }

    // Drop, on a node whose context was not made yet, asks first: "no" leaves all as it is; "yes" loads the
    // model for clearAllTables, the hidden load SQL fails, the error is shown and the tree refreshed.
    // A repository not yet loaded clears its tables (the hidden SQL runs empty) and its lists.
    @Test
    void dropShowsTheModelLoadError() throws Exception {
        DatabaseSessionContext ctx = this.context();
        RepositoryNode node = new RepositoryNode(this.session);
        node.processEvent(new NodeEvent(6, this.explorer, new DefaultMutableTreeNode(node)));
        CustomActionEvent drop = new CustomActionEvent(StudioActions.dropDatabaseAction.getCode(), this.explorer, node.getTreeNode(), this.frame);
        assertTrue(Arrays.asList(node.getCustomActions()).contains(StudioActions.dropDatabaseAction));
        CompletableFuture<List<Integer>> panes = answer(JOptionPane.NO_OPTION);
        assertEquals(1, node.performCustomAction(drop));
        assertEquals(List.of(JOptionPane.QUESTION_MESSAGE), panes.get());
        assertTrue(this.refreshed.isEmpty());
        panes = answer(JOptionPane.YES_OPTION, JOptionPane.OK_OPTION);
        assertEquals(1, node.performCustomAction(drop));
        assertEquals(List.of(JOptionPane.QUESTION_MESSAGE, JOptionPane.ERROR_MESSAGE), panes.get());
        assertSame(ctx, node.getDataModel());
        assertEquals(List.of(node.getTreeNode()), this.refreshed);
        ModelRepository fresh = new ModelRepository();
        fresh.clearAllTables(ctx.getConnection());
        assertEquals(0, fresh.getProductArray().length);
    }

    // The host asks each node for its document class: every name is hidden, so Class.forName("") fails
    // before any panel is made (RepositoryNode:196, DatabaseNode:59, TableItem:78, TableNode:73, IndexItem:58, ...).
    @Test
    void detailDocumentsStopAtHiddenClassNames() throws Exception {
        DatabaseSessionContext ctx = this.context();
        Document doc = Document.createNew();
        Book book = new Book("b");
        book.createPage("p");
        TableListNode list = new TableListNode(ctx, book);
        for (StudioNode n : new StudioNode[]{new RepositoryNode(this.session), new ProfileFolder(ctx), new TableItem(ctx, null, new ItemRecord(1)),
                new TableNode(ctx, doc, Order.createNew()), new IndexItem(ctx, doc, new TableModel2()), new ProcedureItem(ctx, doc, new RoutineModel()),
                new ViewNode(ctx, doc, new Section()), list, new RoutineNode(list, book.getPage(0)), new ModelNode(ctx, doc)})
            assertThrows(NoClassDefFoundError.class, () -> this.frame.invokeObjectProperties(n), n.getClass().getName());
    }

    // Delete (134) on a repository object first loads the model for SelectionDialog's list of related
    // objects: the hidden load SQL fails. A job row, a book and a model are deleted without the dialog; their delete
    // SQL is hidden (ItemRecord:423, Book:50, Document:150). Each failure is shown as an error, then the tree refreshed.
    @Test
    void deleteStopsBeforeTheSelectionDialog() throws Exception {
        DatabaseSessionContext ctx = this.context();
        RepositoryNode node = new RepositoryNode(this.session);
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(node);
        top.add(new DefaultMutableTreeNode(new ProfileFolder(ctx)));    // type 1
        top.add(new DefaultMutableTreeNode(new ItemListNode(ctx)));     // type 32
        node.processEvent(new NodeEvent(6, this.explorer, top));
        Document doc = Document.createNew();
        for (StudioNode n : new StudioNode[]{new TableNode(ctx, doc, Order.createNew()), new IndexItem(ctx, doc, new TableModel2()),
                new ProcedureItem(ctx, doc, new RoutineModel()), new ViewNode(ctx, doc, new Section()),
                new TableListNode(ctx, new Book("b")), new TableItem(ctx, null, new ItemRecord(1)), new ModelNode(ctx, doc)}) {
            assertTrue(n.isActionSupported(134));
            CompletableFuture<List<Integer>> panes = answer(JOptionPane.OK_OPTION);
            assertEquals(1, n.performCustomAction(new CustomActionEvent(134, this.explorer, null, this.frame)));
            assertEquals(List.of(JOptionPane.ERROR_MESSAGE), panes.get(), n.getClass().getName());
            assertFalse(this.refreshed.isEmpty(), n.getClass().getName());
            this.refreshed.clear();
        }
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof SelectionDialog));
    }

    // Refresh (130) on RepositoryNode refreshes its tree node and then shows its properties, whose document
    // class name is hidden; on a folder it refreshes the folder. Properties (132) are the host's: the same stop.
    @Test
    void refreshAndProperties() throws Exception {
        DatabaseSessionContext ctx = this.context();
        RepositoryNode node = new RepositoryNode(this.session);
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(node);
        assertThrows(NoClassDefFoundError.class, () -> node.performCustomAction(new CustomActionEvent(130, this.explorer, top, this.frame)));
        RootNode root = new RootNode(ctx);
        DefaultMutableTreeNode folder = new DefaultMutableTreeNode(root);
        assertEquals(1, root.performCustomAction(new CustomActionEvent(130, this.explorer, folder, this.frame)));
        assertEquals(List.of(top, folder), this.refreshed);
        assertTrue(root.isActionSupported(132) && root.isActionEnabled(132));
        assertEquals(0, root.performCustomAction(new CustomActionEvent(132, this.explorer, folder, this.frame)));
        assertThrows(NoClassDefFoundError.class, () -> this.frame.invokeObjectProperties(root));
    }

    // The refresh rule the node actions rest on: the folders of the session's tree whose type is in the mask, none
    // that an earlier refresh dropped; -1 the whole tree; nothing for a context whose tree the explorer never showed.
    @Test
    void refreshTakesTheFoldersOfTheMask() throws Exception {
        DatabaseSessionContext ctx = this.context();
        RepositoryNode node = new RepositoryNode(this.session);
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(node);
        DefaultMutableTreeNode items = new DefaultMutableTreeNode(new ProfileFolder(ctx));       // type 1
        DefaultMutableTreeNode models = new DefaultMutableTreeNode(new RootNode(ctx));           // type 2
        DefaultMutableTreeNode books = new DefaultMutableTreeNode(new ItemListNode(ctx));        // type 32
        DefaultMutableTreeNode book = new DefaultMutableTreeNode(new TableListNode(ctx, new Book("b")));  // type 32
        books.add(book);
        for (DefaultMutableTreeNode t : List.of(items, models, books)) top.add(t);
        node.processEvent(new NodeEvent(6, this.explorer, top));
        ExplorerRefresher.refresh(ctx, 1);
        assertEquals(List.of(items), this.refreshed);
        ExplorerRefresher.refresh(ctx, 32 | 2);
        assertEquals(List.of(items, models, books), this.refreshed);  // the book went with its folder
        ExplorerRefresher.refresh(ctx, -1);
        assertEquals(List.of(items, models, books, top), this.refreshed);
        ExplorerRefresher.refresh(null, -1);
        assertEquals(4, this.refreshed.size());
    }

    /* Answers the option panes that show next, one option each; gives their message types (within 10 s). */
    private static CompletableFuture<List<Integer>> answer(int... options) {
        CompletableFuture<List<Integer>> types = new CompletableFuture<>();
        new Thread(() -> {
            List<JOptionPane> answered = new ArrayList<>();
            for (int i = 0; i < 100 && answered.size() < options.length; i++) {
                for (Window w : Window.getWindows()) {
                    if (answered.size() < options.length && ModalDialogs.loopRunning() && w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane
                            && !answered.contains(((JDialog) w).getContentPane().getComponent(0))) {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        int option = options[answered.size()];
                        answered.add(pane);
                        SwingUtilities.invokeLater(() -> pane.setValue(option));
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { break; }
            }
            types.complete(answered.stream().map(JOptionPane::getMessageType).collect(Collectors.toList()));
        }).start();
        return types;
    }
}
