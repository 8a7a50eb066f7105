/*
 * Builds and runs modal Swing pickers that let the user choose a model object (a group, owner,
 * member, kind, entry or section) from a model repository, plus helpers that fill, clear and edit
 * tables wrapped in a TableSorter. Each pick method follows the same order: clear its selection
 * field, build a label, a list or sorted table, and a button row, then show the dialog modally.
 * Once the dialog closes, it reads the field back, resets it, and returns it. The listener objects
 * receive this instance, and the package-level setters write the private selection fields, so
 * those fields are the state the dialog and its caller share. A separate static pair reads session
 * flags for a database object and decides whether to show a yes/no warning.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.Section;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ObjectPickerDialogs {
    /**
     * The selection slots are public, so the handler objects given this instance can store the
     * user's choice in them; each pick method nulls its slot before and after the dialog, so a
     * value read outside a dialog's lifetime is normally null.
     */
    public com.alvino.hpl.model.Book selectedGroup = null;
    public com.alvino.hpl.model.RoutineModel selectedOwner = null;
    public com.alvino.hpl.model.TableModel2 selectedMember = null;
    /**
     * These selection slots are private and are written from outside only through the static
     * setSelectedKind, setSelectedEntry and setSelectedItem helpers further down.
     */
    private Order selectedKind = null;
    private Document selectedEntry = null;
    private static final String EMPTY_TEXT_1="";
    private static final String EMPTY_TEXT_2="";
    private Section selectedItem;

    /**
     * Rebuilds the table from a group's pages: existing rows are always removed first, so passing
     * a null group leaves an empty table rather than stale rows. The same Page object fills all
     * three cells of each row, in page index order.
     */
    public void fillGroupRows(JTable table, com.alvino.hpl.model.Book group) {
        // Precondition: the table's model must be a TableSorter wrapping a DefaultTableModel, as
        // set up by TableSorter.decorateTable; any other model throws ClassCastException here.
        DefaultTableModel model = (DefaultTableModel) ((TableSorter) table.getModel()).getTableModel();
        clearRows(model);
        if (group == null)
            return;
        for (int i = 0; i < group.getPageCount(); i++) {
            com.alvino.hpl.model.Page loop = group.getPage(i);
            model.addRow(new Object[]{loop, loop, loop});
        }
    }

    /**
     * Removes every row by deleting index 0 repeatedly. The count is captured first because
     * getRowCount shrinks after each removal; with 3 rows, the loop runs 3 times and always
     * removes the current first row.
     */
    private void clearRows(DefaultTableModel model) {
        int count = model.getRowCount();
        for (int i = 0; i < count; i++)
            model.removeRow(0);
    }

    /**
     * Adds one page at the end of the underlying model, using the same three-cell layout as
     * fillGroupRows; the TableSorter, not this method, decides where the row appears in the view.
     */
    public void appendRow(JTable table, com.alvino.hpl.model.Page page) {
        DefaultTableModel model = (DefaultTableModel) ((TableSorter) table.getModel()).getTableModel();
        model.addRow(new Object[]{page, page, page});
    }

    /**
     * Shows a modal list of the repository's groups and returns the one chosen, or null if nothing
     * was stored in selectedGroup while the dialog was open, for example after cancelling.
     */
    public com.alvino.hpl.model.Book pickGroup(Frame parent, com.alvino.hpl.model.ModelRepository model) {
        final String title = xorDecode("");
        final JDialog dialog = new JDialog(parent, xorDecode(""), true);
        // Cleared before showing, so a choice left over from an earlier dialog cannot be returned
        // by this one.
        selectedGroup = null;
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.add(new JLabel(title), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        JList list = new JList(model.getGroupArray());
        list.setCellRenderer(new GroupListRenderer(this));
        list.addMouseListener(new GroupListMouseHandler(this, list, dialog));
        mainPanel.add(new JScrollPane(list), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        JPanel buttonPanel = new JPanel();
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        JButton done = new JButton(xorDecode(""));
        done.addActionListener(new GroupDoneAction(this, list, dialog));
        JButton cancel = new JButton(xorDecode(""));
        cancel.addActionListener(new GroupCancelAction(this, dialog));
        buttonPanel.add(done);
        buttonPanel.add(cancel);
        JButton createButton = new JButton(xorDecode(""));
        createButton.addActionListener(new GroupCreateAction(this));
        buttonPanel.add(createButton);
        dialog.getContentPane().add(mainPanel);
        dialog.setSize(350, 250);
        dialog.setLocationRelativeTo(parent);
        // Because the dialog is modal, setVisible blocks here until a handler hides or disposes
        // it; only then is the result read below.
        dialog.setVisible(true);
        // The result is copied out and the field reset, so the next call starts clean even if it
        // returns early.
        Book select = selectedGroup;
        selectedGroup = null;
        return select;
    }

    /**
     * The index is a view row of the sorted table, for example from getSelectedRow; -1, meaning no
     * selection, is ignored. modelIndex maps it to the underlying row, so if view row 0 shows
     * model row 4, model row 4 is removed.
     */
    public void removeRowAt(JTable table, int i) {
        if (i != -1) {
            TableSorter sorter = (TableSorter) table.getModel();
            DefaultTableModel model = (DefaultTableModel) sorter.getTableModel();
            model.removeRow(sorter.modelIndex(i));
        }
    }

    /**
     * Empties a table whether or not it is decorated: first it assumes a TableSorter over a
     * DefaultTableModel, then it falls back to a plain DefaultTableModel.
     */
    public void clearTable(JTable table) {
        try {
            DefaultTableModel model = (DefaultTableModel) ((TableSorter) table.getModel()).getTableModel();
            clearRows(model);
        } catch (Exception error) {
            // Reached when the first cast fails; if the model is neither shape, the second failure
            // is swallowed and the table is left unchanged.
            try {
                DefaultTableModel model = (DefaultTableModel) table.getModel();
                clearRows(model);
            } catch (Exception error2) {
            }
        }
    }

    /**
     * Looks up a group by key in the repository; with no repository, it returns a new Book built
     * with -1 instead of null, so callers get an object back either way.
     */
    public com.alvino.hpl.model.Book findGroup(com.alvino.hpl.model.ModelRepository model, String key) {
        if (model == null)
            return new Book(-1);
        return model.findGroup(key);
    }

    /**
     * Shows a modal, sortable two-column table of the repository's owners and returns the chosen
     * one, or null. It follows the same clear, show, read and reset sequence as pickGroup.
     */
    public com.alvino.hpl.model.RoutineModel pickOwner(Frame parent, com.alvino.hpl.model.ModelRepository model) {
        final String title = xorDecode("");
        final JDialog dialog = new JDialog(parent, xorDecode(""), true);
        selectedOwner = null;
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.add(new JLabel(title), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        com.alvino.hpl.model.RoutineModel models[] = model.getOwners();
        String columns[] = new String[]{xorDecode(""), xorDecode("")};
        DefaultTableModel tableModel = new OwnerTableModel(this, columns, 0);
        JTable table = new JTable(tableModel);
        TableSorter.decorateTable(table);
        table.getColumn(columns[0]).setCellRenderer(new OwnerFirstColumnRenderer(this));
        table.getColumn(columns[1]).setCellRenderer(new OwnerSecondColumnRenderer(this));
        // Sets the two columns' widths in characters, 8 for the first and 20 for the second,
        // before auto-resize spreads any leftover width across all columns.
        ServerStudioUtils.setColumnCharWidths(table, new int[]{8, 20});
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.addMouseListener(new OwnerTableMouseHandler(this, table, dialog));
        // Each owner object is placed in both cells of its row; the two column renderers installed
        // above decide what each cell displays.
        for (int i = 0; i < models.length; i++) {
            com.alvino.hpl.model.RoutineModel group = models[i];
            tableModel.addRow(new Object[]{group, group});
        }
        mainPanel.add(new JScrollPane(table), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        JPanel buttonPanel = new JPanel();
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        JButton done = new JButton(xorDecode(""));
        done.addActionListener(new OwnerDoneAction(this, table, dialog));
        JButton cancel = new JButton(xorDecode(""));
        cancel.addActionListener(new OwnerCancelAction(this, dialog));
        buttonPanel.add(done);
        buttonPanel.add(cancel);
        JButton createButton = new JButton(xorDecode(""));
        createButton.addActionListener(new OwnerCreateAction(this));
        buttonPanel.add(createButton);
        dialog.getContentPane().add(mainPanel);
        dialog.setSize(350, 250);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        com.alvino.hpl.model.RoutineModel select = selectedOwner;
        selectedOwner = null;
        return select;
    }

    /**
     * Shows the repository's products filtered either by owner or by database object, and returns
     * the chosen one or null. When ownerFilter is non-null, objectFilter is not consulted.
     */
    public com.alvino.hpl.model.TableModel2 pickMember(Frame parent, com.alvino.hpl.model.ModelRepository model, com.alvino.hpl.model.RoutineModel ownerFilter, DatabaseObject objectFilter) {
        final String title = xorDecode("");
        final JDialog dialog = new JDialog(parent, xorDecode(""), true);
        selectedMember = null;
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.add(new JLabel(title), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        com.alvino.hpl.model.TableModel2 models[] = model.getProductArray();
        String columns[] = new String[]{xorDecode(""), xorDecode("")};
        DefaultTableModel tableModel = new MemberTableModel(this, columns, 0);
        JTable table = new JTable(tableModel);
        TableSorter.decorateTable(table);
        table.getColumn(xorDecode("")).setCellRenderer(new MemberFirstColumnRenderer(this));
        table.getColumn(xorDecode("")).setCellRenderer(new MemberSecondColumnRenderer(this));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.addMouseListener(new MemberTableMouseHandler(this, table, dialog));
        // The owner filter compares getSource() by reference with ==, so only products whose
        // source is that exact RoutineModel instance are listed, not merely an equal one.
        if (ownerFilter != null) {
            for (int i = 0; i < models.length; i++) {
                com.alvino.hpl.model.TableModel2 model2 = models[i];
                if (model2.getSource() == ownerFilter)
                    tableModel.addRow(new Object[]{model2, model2});
            }
        } else {
            // Without an owner filter, a product matches when its alias equals the object's
            // database and its table equals owner.name. For owner "app" and name "orders", tab is
            // "app.orders", and only products with getTable() equal to "app.orders" are added.
            String cat = objectFilter.getDatabase();
            String tab = objectFilter.getOwner() + '.' + objectFilter.getName();
            // Only a null database name skips the loop and leaves the table empty, because tab is
            // built by string concatenation and so is never null.
            if (cat == null || tab == null)
                ; else {
                for (int i = 0; i < models.length; i++) {
                    com.alvino.hpl.model.TableModel2 model2 = models[i];
                    com.alvino.hpl.model.TableModel2 item = model2;
                    if (cat.equals(item.getAlias()) && tab.equals(item.getTable()))
                        tableModel.addRow(new Object[]{model2, model2});
                }
            }
        }
        JButton done = new JButton(xorDecode(""));
        done.addActionListener(new MemberDoneAction(this, table, dialog));
        mainPanel.add(new JScrollPane(table), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        JPanel buttonPanel = new JPanel();
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        JButton cancel = new JButton(xorDecode(""));
        cancel.addActionListener(new MemberCancelAction(this, dialog));
        buttonPanel.add(done);
        buttonPanel.add(cancel);
        JButton createButton = new JButton(xorDecode(""));
        createButton.addActionListener(new MemberCreateAction(this));
        buttonPanel.add(createButton);
        dialog.getContentPane().add(mainPanel);
        dialog.setSize(350, 250);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        com.alvino.hpl.model.TableModel2 select = selectedMember;
        selectedMember = null;
        return select;
    }

    /**
     * Shows a single-column table of the repository's categories as Order objects, in array order
     * before any sorting, and returns the chosen one or null after the modal dialog closes.
     */
    public Order pickKind(Frame parent, com.alvino.hpl.model.ModelRepository model) {
        final String title = xorDecode("");
        final JDialog dialog = new JDialog(parent, xorDecode(""), true);
        selectedKind = null;
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.add(new JLabel(title), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        com.alvino.hpl.model.Order models[] = model.getCategoryArray();
        String columns[] = new String[]{xorDecode("")};
        DefaultTableModel tableModel = new KindTableModel(this, columns, 0);
        JTable table = new JTable(tableModel);
        TableSorter.decorateTable(table);
        table.getColumn(xorDecode("")).setCellRenderer(new KindColumnRenderer(this));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.addMouseListener(new KindTableMouseHandler(this, table, dialog));
        for (int i = 0; i < models.length; i++) {
            com.alvino.hpl.model.Order loop = models[i];
            tableModel.addRow(new Object[]{loop});
        }
        mainPanel.add(new JScrollPane(table), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        JPanel buttonPanel = new JPanel();
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        JButton done = new JButton(xorDecode(""));
        done.addActionListener(new KindDoneAction(this, table, dialog));
        JButton cancel = new JButton(xorDecode(""));
        cancel.addActionListener(new KindCancelAction(this, dialog));
        buttonPanel.add(done);
        buttonPanel.add(cancel);
        JButton createButton = new JButton(xorDecode(""));
        createButton.addActionListener(new KindCreateAction(this));
        buttonPanel.add(createButton);
        dialog.getContentPane().add(mainPanel);
        dialog.setSize(350, 250);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        Order select = selectedKind;
        selectedKind = null;
        return select;
    }

    /**
     * Lists the repository's kinds and returns the chosen Document or null. Unlike the earlier
     * pickers, it gets the repository from the editor.
     */
    public Document pickEntry(Frame parent, com.alvino.dbtools.ObjectEditor editor) {
        final String title = xorDecode("");
        com.alvino.hpl.model.ModelRepository model = editor.getExplorerModel();
        // With no explorer model, it returns null at once, without creating or showing a dialog.
        if (model == null)
            return null;
        final JDialog dialog = new JDialog(parent, xorDecode(""), true);
        selectedEntry = null;
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.add(new JLabel(title), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // The kinds collection is copied into an array, and each element becomes one row in the
        // collection's iteration order.
        Object models[] = model.getKinds().toArray();
        String columns[] = new String[]{xorDecode("")};
        DefaultTableModel tableModel = new EntryTableModel(this, columns, 0);
        JTable table = new JTable(tableModel);
        TableSorter.decorateTable(table);
        table.getColumn(xorDecode("")).setCellRenderer(new EntryColumnRenderer(this));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.addMouseListener(new EntryTableMouseHandler(this, table, dialog));
        for (int j = 0; j < models.length; j++) {
            Object loop = models[j];
            tableModel.addRow(new Object[]{loop});
        }
        mainPanel.add(new JScrollPane(table), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        JPanel buttonPanel = new JPanel();
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        JButton done = new JButton(xorDecode(""));
        done.addActionListener(new EntryDoneAction(this, table, dialog));
        JButton cancel = new JButton(xorDecode(""));
        cancel.addActionListener(new EntryCancelAction(this, dialog));
        buttonPanel.add(done);
        buttonPanel.add(cancel);
        JButton createButton = new JButton(xorDecode(""));
        createButton.addActionListener(new EntryCreateAction(this));
        buttonPanel.add(createButton);
        dialog.getContentPane().add(mainPanel);
        dialog.setSize(350, 250);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        Document select = selectedEntry;
        selectedEntry = null;
        return select;
    }

    /**
     * Lists only the sections that belong to the given kind and returns the chosen one or null;
     * like pickEntry, it returns null without a dialog when the editor has no explorer model.
     */
    public Section pickItem(Frame parent, com.alvino.dbtools.ObjectEditor editor, Order kind) {
        final String title = xorDecode("");
        com.alvino.hpl.model.ModelRepository model = editor.getExplorerModel();
        if (model == null)
            return null;
        final JDialog dialog = new JDialog(parent, xorDecode(""), true);
        selectedItem = null;
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.add(new JLabel(title), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        Section models[] = model.getSections();
        String columns[] = new String[]{xorDecode("")};
        DefaultTableModel tableModel = new ItemTableModel(this, columns, 0);
        JTable table = new JTable(tableModel);
        TableSorter.decorateTable(table);
        table.getColumn(xorDecode("")).setCellRenderer(new ItemColumnRenderer(this));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.addMouseListener(new ItemTableMouseHandler(this, table, dialog));
        for (int j = 0; j < models.length; j++) {
            Section loop = models[j];
            // A section is kept only when its getHeight() equals the kind's getKeyValue().
            // Sections whose value is 2 appear for a kind whose key value is 2 and are skipped for
            // any other. The kind must be non-null whenever there are sections to test.
            if (loop.getHeight() != kind.getKeyValue())
                ; else
                tableModel.addRow(new Object[]{loop});
        }
        mainPanel.add(new JScrollPane(table), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        JPanel buttonPanel = new JPanel();
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        JButton done = new JButton(xorDecode(""));
        done.addActionListener(new ItemDoneAction(this, table, dialog));
        JButton cancel = new JButton(xorDecode(""));
        cancel.addActionListener(new ItemCancelAction(this, dialog));
        buttonPanel.add(done);
        buttonPanel.add(cancel);
        JButton createButton = new JButton(xorDecode(""));
        createButton.addActionListener(new ItemCreateAction(this));
        buttonPanel.add(createButton);
        dialog.getContentPane().add(mainPanel);
        dialog.setSize(350, 250);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        Section select = selectedItem;
        selectedItem = null;
        return select;
    }

    /**
     * Ends any edit in progress: it first notifies the table through editingStopped, then asks
     * each column's own editor to stop.
     */
    public void stopCellEditing(JTable table) {
        table.editingStopped(new ChangeEvent(table.getModel()));
        try {
            int items = table.getColumnCount();
            // Any exception thrown while visiting a column is swallowed, and the loop ends there,
            // so any columns after it are not visited.
            for (int i = 0; i < items; i++) {
                table.getColumnModel().getColumn(i).getCellEditor().stopCellEditing();
            }
        } catch (Exception error2) {
        }
    }

    /**
     * Delegates to stopCellEditing, which ends editing and lets the editor pass its value to the
     * model.
     */
    public void commitEdits(JTable table) {
        stopCellEditing(table);
    }

    /**
     * Performs no checks of its own; it only ends cell editing through stopCellEditing.
     */
    public void validate(JTable table) {
        stopCellEditing(table);
    }

    /**
     * Sizes a column to its header. The header value is rendered as if at row 0, column 0,
     * unselected and unfocused, and the larger of its preferred width and min is used; a 42-pixel
     * header with min 60 gives 60, and a 90-pixel header gives 90.
     */
    public void fitColumnWidth(TableColumn col, JTable t, TableCellRenderer renderer, int min) {
        int width = Math.max(renderer.getTableCellRendererComponent(t, col.getHeaderValue(), false, false, 0, 0).getPreferredSize().width, min);
        col.setPreferredWidth(width);
    }

    public static void ignoreMessage(String key) {
    }

    /**
     * Reads one or two session properties, named from the object's database name plus a suffix,
     * and passes their states to showConfirmation. Only Boolean.TRUE counts as set; null or any
     * other value is treated as false.
     */
    public static int confirmForObject(com.alvino.ifxstudio.api.db.DatabaseObject object) {
        String name = object.getDatabase();
        DatabaseSession session = object.getAccessor().getSession();
        Object value = session.getProperty(name + xorDecode(""));
        boolean discard = Boolean.TRUE.equals(value);
        // the second property is only read when the first one is not set
        return showConfirmation(discard || Boolean.TRUE.equals(session.getProperty(name + xorDecode(""))), discard);
    }

    /**
     * Without discardChanges, it returns at once with no dialog. Otherwise it builds the caption
     * from fixed pieces, choosing the middle piece by discard, and shows a yes/no warning,
     * returning the button chosen or JOptionPane.CLOSED_OPTION if the dialog is closed.
     */
    public static int showConfirmation(boolean discardChanges, boolean discard) {

        if (discardChanges) {
            String castText = "";
            if (discard)
                castText = (xorDecode(""));
            else
                castText = (xorDecode(""));
            String caption = (xorDecode("")) + (castText) + (xorDecode("")) + (xorDecode("")) + (xorDecode("")) + (xorDecode("")) + (xorDecode("")) + (xorDecode("")) + (xorDecode("")) + (xorDecode("")) + (xorDecode("")) + (xorDecode(""));
            // The dialog is parented to the application's current frame, not to any picker dialog,
            // so it centres on the main window.
            return NarrowOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(), new JLabel(caption), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        }
        return 0; // same value as JOptionPane.YES_OPTION
    }

    /**
     * Stores a kind in the instance's private slot and returns it unchanged, so the call can sit
     * inside an expression; pickKind reads this slot once its dialog closes.
     */
    static Order setSelectedKind(ObjectPickerDialogs dialogs, Order kind) {
        dialogs.selectedKind = kind;
        return kind;
    }

    static Document setSelectedEntry(ObjectPickerDialogs dialogs, Document entry) {
        dialogs.selectedEntry = entry;
        return entry;
    }

    static Section setSelectedItem(ObjectPickerDialogs dialogs, Section item) {
        dialogs.selectedItem = item;
        return item;
    }

    /**
     * XORs each character with a mask chosen by its position modulo 5, cycling through five
     * values; character 7, for example, uses the case-2 mask. The skipWork flag alternates between
     * a bounds check and one XOR step, so each character is changed exactly once.
     */
    private static String xorDecode(String input) {
        char chars[] = input.toCharArray();
        int len = chars.length;
        int mask = 0;
        // skipWork starts as true for every length except 1. An empty input hits the bounds check
        // at once and returns an empty string; a one-character input goes straight to the XOR step
        // and returns on the next check.
        boolean skipWork = len == 1 ? true : false;
        skipWork = !skipWork;
        for (int i=0;;) {
            if (skipWork) {
                if (i < len) {
                    skipWork = false;
                    continue;
                }
                return new String(chars);
            }
            for(;;) {
                // The mask depends only on the index, and XOR with the same mask reverses itself,
                // so running the result through this method again gives back the original input.
                switch(i%5) {
                    case 0: mask = 0x40; break;
                    case 1: mask = 0x41; break;
                    case 2: mask = 0x01; break;
                    case 3: mask = 0x18; break;
                    default: mask = 0x78; break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
                // This break hands control back to the outer bounds check after each character;
                // len can only be 0 when no character exists, and that case has already returned.
                if (len != 0) {
                    skipWork = true;
                    break;
                }
            }
        }
    }

}
