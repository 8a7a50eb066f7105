/*
 * Shows a modal dialog that lists the tables of a chosen database in a sortable table and collects
 * the ones the user picks. The constructor builds the layout, fills the database combo, loads the
 * tables for the selected database and then sizes the columns. The initializing flag makes combo
 * events do nothing until that setup ends. Buttons and the combo reach the dialog through listener
 * objects that call cancel, ok, addAllTables, removeAllTables and onDatabaseSelected. After each
 * change to availableTables or selectedTables, a full-table TableModelEvent makes the view reread
 * its model, which is built with a reference to this dialog.
 */
package com.alvino.hpl.wizard;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public class TableSelectionDialog extends SSJEDialog {

    String[] headers = new String[] {
        " ",
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt("")
        };

    GridBagLayout layout = new GridBagLayout();
    JScrollPane tableScroll = new JScrollPane();
    JTable table = new JTable();
    JButton cancelButton = new JButton();

    JLabel databaseLabel = new JLabel();
    JComboBox databaseCombo = new JComboBox();

    /**
     * Starts true and only cancel clears it, so closing through ok leaves it true.
     */
    boolean accepted = true;
    Vector availableTables = new Vector();
    Vector selectedTables = new Vector();
    DatabaseAccessor accessor;
    /**
     * Stays true until the constructor's last line. While it is set, combo action events are
     * ignored, so the table list is loaded once by the explicit loadTables call.
     */
    boolean initializing = true;
    JButton okButton = new JButton();
    HashMap mapped = new HashMap();
    boolean useMapping;
    JLabel statusLabel = new JLabel();
    JButton addAllButton = new JButton();
    JButton removeAllButton = new JButton();
    int selectedRow = -1;

    public TableSelectionDialog(DatabaseAccessor accessor) {
        super(StudioApplication.getCurrentFrame(), true);
        this.accessor = accessor;
        try {
            layoutComponents();
            this.setTitle(decrypt(""));
            setModal(true);
            setSize(450, 400);
            this.setLocationRelativeTo(null);
            table.setModel(new ObjectTableModel(this));
            table.setRowHeight(GUIDefaults.getTableRowHeight(23));
            // Selecting the current database here fires the combo listener, and onDatabaseSelected
            // returns early because initializing is still true.
            loadDatabases();
            headers = new String[] {
                " ",
                decrypt(""),
                decrypt("")
            };

                // Any exception from the steps above is only printed, and the sorter and column
                // setup below still run on whatever model was set.
                loadTables();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TableSorter.decorateTable(table);
        // With auto-resize off, the widths below are kept instead of being stretched to the
        // viewport, and the scroll pane scrolls sideways when they are too wide.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Widths are scaled by the font factor. With a factor of 1.5, the first column gets 14 *
        // 1.5 = 21 pixels and the second gets 120 * 1.5 = 180.
        float f = GUIDefaults.getFontScaleFactor();
        table.getColumnModel().getColumn(0).setPreferredWidth((int) (14f * f));
        table.getColumnModel().getColumn(0).setWidth((int) (14f * f));
        table.getColumnModel().getColumn(1).setPreferredWidth((int) (120f * f));
        table.getColumnModel().getColumn(1).setWidth((int) (120f * f));
        table.getColumnModel().getColumn(2).setPreferredWidth((int) (70f * f));
        table.getColumnModel().getColumn(2).setWidth((int) (70f * f));

        if (table.getColumnCount() > 2) {
            table.getColumnModel().getColumn(2).setPreferredWidth((int) (70f * f));
            table.getColumnModel().getColumn(2).setWidth((int) (70f * f));
        }
        if (table.getColumnCount() > 3) {
            table.getColumnModel().getColumn(4).setPreferredWidth((int) (140f * f));
            table.getColumnModel().getColumn(4).setWidth((int) (140f * f));
        }

        // From here on, a combo change reloads the table list through onDatabaseSelected.
        initializing = false;
    }

    /**
     * Adds each database name the accessor reports and then selects the accessor's current
     * database. A SQLException is only printed and leaves the combo without the remaining names.
     */
    private void loadDatabases() {
        try {
            String[] databases = accessor.getDatabases();
            for (int n = 0; n < databases.length; n++) {
                databaseCombo.addItem(databases[n]);
            }
            databaseCombo.setSelectedItem(accessor.getDatabase());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the controls; the combo's selection still decides which database loadTables
     * reads.
     */
    public void setDatabaseControlsVisible(boolean b) {
        databaseLabel.setVisible(b);
        databaseCombo.setVisible(b);
    }

    public boolean isAccepted() {
        return accepted;
    }

    /**
     * With useMapping set, each selected entry is replaced by its value in mapped, and an entry
     * with no key gives null. Otherwise the dialog's own selectedTables vector is returned, not a
     * copy, so later changes in the dialog show through it.
     */
    public Vector getSelectedTables() {
        if (useMapping) {
            Vector result = new Vector();
            for (int n = 0; n < selectedTables.size(); n++) {
                result.add(mapped.get(selectedTables.elementAt(n)));
            }
            return result;
        } else {
            return selectedTables;
        }
    }

    /**
     * The grid has four rows. The status label is on row 0, the database label and combo on row 1,
     * the table on row 2, and the add-all, remove-all, cancel and ok buttons in columns 0 to 3 of
     * row 3.
     */
    private void layoutComponents() throws Exception {
        this.getContentPane().setLayout(layout);
        cancelButton.setText(decrypt(""));
        cancelButton.addActionListener(new CancelListener(this));
        databaseLabel.setDebugGraphicsOptions(0);
        databaseLabel.setText(decrypt(""));
        databaseCombo.addActionListener(new DatabaseSelectionListener(this));
        okButton.setText(decrypt(""));
        okButton.addActionListener(new OkListener(this));
        databaseCombo.setMinimumSize(new Dimension((int) (150f * GUIDefaults.getFontScaleFactor()), GUIDefaults.getFieldHeight()));
        databaseCombo.setPreferredSize(new Dimension((int) (150f * GUIDefaults.getFontScaleFactor()), GUIDefaults.getFieldHeight()));
        statusLabel.setRequestFocusEnabled(true);
        statusLabel.setText(decrypt(""));
        addAllButton.setText(decrypt(""));
        addAllButton.addActionListener(new AddAllListener(this));
        removeAllButton.setText(decrypt(""));
        removeAllButton.addActionListener(new RemoveAllListener(this));
        // Weights of 1.0 in both directions give the table scroll pane all extra space when the
        // dialog is resized.
        this.getContentPane().add(tableScroll, new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(databaseLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.getContentPane().add(statusLabel, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        this.getContentPane().add(okButton, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        // The cancel column takes all spare width and anchors its button to the right, which keeps
        // ok pinned beside it at the right edge.
        this.getContentPane().add(cancelButton, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        this.getContentPane().add(databaseCombo, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        this.getContentPane().add(addAllButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        this.getContentPane().add(removeAllButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        tableScroll.getViewport().add(table, null);
    }

    /**
     * Clearing accepted before disposing lets the caller tell a cancel from an ok.
     */
    void cancel(ActionEvent e) {
        accepted = false;
        this.dispose();
    }

    /**
     * Any combo change after construction discards the current selection, because loadTables
     * clears it.
     */
    void onDatabaseSelected(ActionEvent e) {
        if (initializing) return;
        loadTables();

    }
    public void setStatus(String s) {
        statusLabel.setText(s);
    }

    private void loadTables() {
        try {
            // Replaces the accessor with one for the selected database from the same session, so
            // every later call works on that database.
            accessor = accessor.getSession().createAccessor((String) databaseCombo.getSelectedItem());
            DatabaseObject[] dbobs = accessor.getTables(false);
            // Both lists are cleared, so picks made before a database change are dropped even if
            // the same tables come back.
            availableTables.clear();
            selectedTables.clear();
            availableTables.addAll(Arrays.asList(dbobs));
            table.tableChanged(new TableModelEvent(table.getModel()));
        } catch (Exception e) {
            // If the failure happens before the clear calls, the previous lists stay shown; the
            // exception message is appended to the dialog text.
            JOptionPane.showMessageDialog(this, decrypt("") + e.getMessage(), StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Only disposes; accepted stays true and the picks remain in selectedTables for
     * getSelectedTables.
     */
    void ok(ActionEvent e) {
        this.dispose();
    }

    void addAllTables(ActionEvent e) {
        // Appends every available table without checking, so tables that are already selected end
        // up in the selection twice.
        selectedTables.addAll(availableTables);
        table.tableChanged(new TableModelEvent(table.getModel()));
    }

    void removeAllTables(ActionEvent e) {
        selectedTables.clear();
        table.tableChanged(new TableModelEvent(table.getModel()));
    }

    static Class booleanColumnClass, otherColumnClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
     * message, so callers need no try block.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

    // XORs every character with a repeating five-value key.
    private static String decrypt(String password) {
        char[] comp = password.toCharArray();
        int length = comp.length;
        int index = 0;

        // The key position is the index modulo five. Position 4 matches no case and keeps the
        // starting value of r, so index 9 uses the same value as index 4. XOR with the same key
        // undoes itself, so applying the method twice returns the input.
        while (index < length) {
            int r = 4;
            switch (index % 5) {
                case 0:
                    r = 24;
                    break;
                case 1:
                    r = 31;
                    break;
                case 2:
                    r = 22;
                    break;
                case 3:
                    r = 1;
            }

            comp[index] = (char) (comp[index] ^ r);
            ++index;
        }

        return new String(comp);
    }
}
