/*
 * Shows a checkable, sortable list of database-object editors together with a combo box for
 * choosing or naming the model document they belong to. The panel is its own TableModel: each cell
 * is read from itemList, the checkedItems set and the cellData status map, and fireTableChanged
 * sends changes to the registered listeners. The buttons and the combo box reach the on* handlers
 * through small listener classes, and those handlers change itemList. Each handler then calls
 * fireTableChanged, which keeps the current row selected while suppressEvents is raised so that
 * selection listeners are not told about the move. resolveSelectedModel turns the combo text into
 * a model document, inserting a new one over the first item's connection when a new name is typed.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.SelectionItem;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.explorer.TableItem;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.SchemaMigrator;
import com.alvino.hpl.util.ServerInfoReport;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Extends JPanel and also implements TableModel, so configureTable installs the panel itself as
 * the model of its own table, and the table's listeners land in the shared listeners vector.
 */
public class ObjectSelectionPanel extends JPanel implements TableModel {
    private static final String INCLUDE_TEXT = "";
    private static final String TARGET_TEXT = "";
    private static final String SOURCE_TEXT = "";
    private static final String NOTE_TEXT = "";
    private static final String COUNT_TEXT = "";
    private static final String STATUS_TEXT = "";
    public static final String DEFAULT_TEXT = "";

    /**
     * Header texts of the table. Their count is the column count, and getValueAt and indexOfColumn
     * find a column by comparing these texts rather than by position.
     */
    Vector columnNames = new Vector();

    /**
     * Status text per item, keyed by the ObjectEditor and holding CellData entries filled by
     * putCellData. It is emptied by clearStatus, and getValueAt shows an empty cell for items with
     * no entry.
     */
    HashMap cellData = new HashMap();

    private static Icon selectedIcon = com.alvino.ifxstudio.util.IconLoader.getIcon(decode(""));

    private static Icon tableIcon = com.alvino.hpl.explorer.ModuleIconLoader
            .loadIcon(decode(""));
    private static Icon unselectedIcon = com.alvino.ifxstudio.util.IconLoader.getIcon(decode(""));

    private static Icon warningIcon = com.alvino.ifxstudio.util.IconLoader.getIcon(decode(""));
    private static Icon viewIcon = com.alvino.hpl.explorer.ModuleIconLoader
            .loadIcon(decode(""));
    private static Icon okIcon = com.alvino.ifxstudio.util.IconLoader.getIcon(decode(""));
    private static Icon errorIcon = com.alvino.ifxstudio.util.IconLoader.getIcon(decode(""));
    /**
     * Model document that the listed items belong to. initEditor, resolveSelectedModel and
     * setSelectedModel set it, and while it is non-null the combo box stays read-only.
     */
    com.alvino.hpl.model.Document selectedModel = null;

    GridBagLayout layout = new GridBagLayout();
    JScrollPane scrollPane = new JScrollPane();
    JTable table = new JTable();
    JButton addButton = new JButton();
    JButton removeButton = new JButton();
    JButton moveUpButton = new JButton();
    JButton moveDownButton = new JButton();
    TableSorter sorter;

    /**
     * Construction-time mode; wrapObject compares it with DatabaseWizard.MODE_MULTIPLE to choose
     * whether a new editor gets a primary or a secondary target.
     */
    int mode;

    /**
     * Holds both TableModelListener and ListSelectionListener objects in one list; each dispatch
     * loop filters with instanceof, so one listener can implement both and be called for each kind
     * of event.
     */
    Vector listeners = new Vector();
    /**
     * When true, onSelectionChanged forwards nothing. removeItem, moveItem, fireTableChanged and
     * adjustColumnWidths raise it while they reselect rows programmatically.
     */
    boolean suppressEvents;

    PanelDocument document;

    /**
     * Items whose checkbox in column 0 is ticked. Membership is by contains/remove on the editor
     * object, and the add paths check contains first so an item is never added twice.
     */
    Vector checkedItems = new Vector();

    JButton editButton = new JButton();
    JButton importButton = new JButton();
    StringBuffer nameBuffer = new StringBuffer();

    /**
     * Database session used for adding and importing; once set it is kept for later calls, so the
     * connect dialogs appear only while it is still null.
     */
    DatabaseSession session = null;
    com.alvino.dbtools.ItemTableModel itemList;
    public static final Object objectProperty = decode("");

    boolean flag;

    JLabel sourceLabel = new JLabel();
    JComboBox modelCombo = new JComboBox();

    /**
     * Guards initEditor so the combo box is filled with model names only once; it is set only when
     * a first item with an explorer model exists.
     */
    boolean initialized = false;

    /**
     * Column classes are looked up lazily and cached in static fields, so every panel instance
     * shares one lookup per column kind.
     */
    static Class firstColumnClass;
    static Class otherColumnClass;

    boolean busy;
    /**
     * Second names for components created above; field initializers run in declaration order, so
     * each alias refers to the same instance as the field it copies.
     */
    JButton upButton = this.moveUpButton;
    JButton downButton = this.moveDownButton;
    JButton addRowControl = this.addButton;
    JButton removeRowControl = this.removeButton;
    JButton primaryControl = this.editButton;
    JButton secondaryControl = this.importButton;
    JLabel infoLabel = this.sourceLabel;
    JComboBox modelControl = this.modelCombo;

    public void setDocument(PanelDocument pnldocument) {
        document = pnldocument;
    }

    /**
     * Editable combo text comes from the editor component, because the selected item does not
     * reflect typing until it is committed; null becomes empty and the result is trimmed.
     */
    private String getEditorText() {
        Object editorText;

        if (modelCombo.isEditable())
            editorText = modelCombo.getEditor().getItem();
        else
            editorText = modelCombo.getSelectedItem();

        if (editorText == null)
            editorText = "";

        return editorText.toString().trim();
    }

    /**
     * Returns false with no dialog when the list is empty. Otherwise an editable name must be
     * non-empty and no longer than the limit given by the schema version. For example, with a
     * limit of 18, a 20-character name shows an error that names the text and the limit.
     */
    private boolean validateEditorText() {
        com.alvino.hpl.model.ModelRepository modelfile = getFirstRowModel();

        if (modelfile == null) {
            return false;
        }

        String editorText = getEditorText();
        int maxLength = SchemaMigrator.lookupColumnType(modelfile.getSchemaVersion(), 0);

        if (modelCombo.isEditable()
                && ((editorText.length() == 0) || (editorText.length() > maxLength))) {
            String errorString = decode("");

            if (editorText.length() > maxLength) {
                errorString = new StringBuffer().append(decode("")).append(editorText)
                        .append(decode("")).append(maxLength).toString();
            }

            JOptionPane.showMessageDialog(StudioApplication.getCurrentWorkspace()
                    .getPropertiesDocument().getJComponent(), errorString,
                    StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);

            return false;
        }

        return true;
    }

    /**
     * Case-insensitive search through the first row's model kinds; the first match wins, and null
     * is returned when there is no match or no model.
     */
    private com.alvino.hpl.model.Document findModelByName(String s) {
        com.alvino.hpl.model.ModelRepository f1 = getFirstRowModel();

        if (f1 == null) {
            return null;
        }

        Vector vector = f1.getKinds();

        for (int i = 0; i < vector.size(); i++) {
            com.alvino.hpl.model.Document q1 = (Document) vector.elementAt(i);

            if (q1.getName().equalsIgnoreCase(s)) {
                return q1;
            }
        }

        return null;
    }

    /**
     * Model repository of the first item, or null when the list is empty or the first item has no
     * explorer model.
     */
    private com.alvino.hpl.model.ModelRepository getFirstRowModel() {
        com.alvino.hpl.model.ModelRepository f1 = null;

        if (itemList.getRowCount() > 0) {
            f1 = itemList.getItem(0).getExplorerModel();
        } else
            return f1;

        return f1;
    }

    /**
     * Returns null when there are no rows, when validation fails, when the user refuses to reuse
     * an existing name, or when the insert throws. A non-editable combo just returns the current
     * selectedModel.
     */
    public com.alvino.hpl.model.Document resolveSelectedModel() {
        Document q2 = null;

        if (itemList.getRowCount() > 0) {
            com.alvino.dbtools.ObjectEditor item = itemList.getItem(0);
            String s = getEditorText();

            // This combo text does not insert anything; it builds a fresh draft document and
            // returns it at once.
            if (s.equals(decode(""))) {
                selectedModel = com.alvino.hpl.model.Document.createDraft();
                selectedModel.setName(decode(""));

                return selectedModel;
            }

            // An editable combo means a new name was typed: a new document is built with that
            // name, but an existing kind of the same name replaces it if the user confirms.
            if (modelCombo.isEditable()) {
                if (!validateEditorText()) {
                    return null;
                }

                selectedModel = com.alvino.hpl.model.Document.createNew();
                selectedModel.setName(s);

                Document q1 = findModelByName(s);

                if (q1 != null) {
                    if (!confirmReplaceModel(s))
                        return null;
                    selectedModel = q1;
                }

                // After a successful insert the combo becomes read-only, so later calls skip this
                // branch and return the stored document instead of inserting again.
                try {
                    selectedModel.insert(item.getExplorer().getConnection());
                    modelCombo.setEditable(false);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(StudioApplication.getCurrentWorkspace()
                            .getPropertiesDocument().getJComponent(), new StringBuffer()
                            .append(decode("")).append(e.getMessage()).toString(),
                            StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);

                    return null;
                }
            }

            return selectedModel;
        }

        return q2;
    }

    /**
     * Returns true for any answer other than NO_OPTION (1); closing the dialog gives CLOSED_OPTION
     * (-1), which therefore counts as consent.
     */
    private boolean confirmReplaceModel(String s) {
        String s1 = new StringBuffer().append(decode("")).append(s).append(decode(""))
                .toString();
        int i = JOptionPane.showConfirmDialog(StudioApplication.getCurrentWorkspace()
                .getPropertiesDocument().getJComponent(), s1,
                StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);

        return i != 1;
    }

    /**
     * Stores the document and pushes it into every current item through setTableType; items added
     * later do not receive it from here.
     */
    public void setSelectedModel(com.alvino.hpl.model.Document q1) {
        selectedModel = q1;

        for (int i = 0; i < itemList.getRowCount(); i++) {
            itemList.getItem(i).setTableType(selectedModel);
        }
    }

    /**
     * Every item passed in starts out checked. Exceptions from layout or editor setup are printed
     * and construction goes on; the table is then configured again and the last column is sized to
     * fill the remaining width.
     */
    public ObjectSelectionPanel(com.alvino.dbtools.ItemTableModel items, int mode) {
        itemList = items;
        this.mode = mode;
        checkedItems.addAll(Arrays.asList(itemList.getItems()));
        columnNames.add(decode(""));
        columnNames.add(decode(""));
        columnNames.add(decode(""));
        columnNames.add(decode(""));
        columnNames.add(decode(""));

        try {
            buildLayout();
            initEditor();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        configureTable();
        adjustColumnWidths();
    }

    /**
     * The new item is checked by default. initEditor runs again so that a list which was empty
     * until now can fill the combo box from this item's model.
     */
    public void addItem(com.alvino.dbtools.ObjectEditor item) {
        itemList.addItem(item);
        initEditor();
        checkedItems.add(item);
        fireTableChanged();
    }

    /**
     * Runs its setup only while initialized is false. It selects the document matching the first
     * item's table type id and lists every model kind in the combo box.
     */
    public void initEditor() {
        if (initialized == false) {
            if ((itemList.getRowCount() > 0) && (selectedModel == null)) {
                com.alvino.dbtools.ObjectEditor item = itemList.getItem(0);

                // Returns without setting initialized, so a later call can try again once an item
                // with a model exists.
                if (item.getExplorerModel() == null) {
                    return;
                }

                selectedModel = item.getExplorerModel().findKind(item.getTableTypeId());

                Vector vector = item.getExplorerModel().getKinds();

                for (int i = 0; i < vector.size(); i++) {
                    com.alvino.hpl.model.Document a2 = (Document) vector
                            .elementAt(i);

                    modelCombo.addItem(a2.getName());
                }

                // No kind matches the item's type id, so an extra entry is added and selected, and
                // the combo box is left editable so the user can name a new document.
                if (selectedModel == null) {
                    modelCombo.addItem(decode(""));
                }

                initialized = true;

                if (selectedModel != null) {
                    modelCombo.setSelectedItem(selectedModel.getName());
                    modelCombo.setEditable(false);
                    modelCombo.setEnabled(false);
                } else {
                    modelCombo.setEditable(true);
                    modelCombo.setEnabled(true);
                    modelCombo.setSelectedItem(decode(""));
                }
            } else if (selectedModel == null) {
                modelCombo.setEditable(true);
                modelCombo.setEnabled(true);
            }
        }
    }

    private String buildQualifiedName(com.alvino.ifxstudio.api.db.DatabaseObject c) {
        nameBuffer.setLength(0);

        nameBuffer.append(c.getAccessor().getSession().getLoginParameters()
                .getParameterValue(decode(""))).append('.');

        nameBuffer.append(c.getAccessor().getSession().getServerName()).append('.');
        nameBuffer.append(c.getAccessor().getDatabase()).append('.');
        nameBuffer.append(c.getOwner()).append('.');
        nameBuffer.append(c.getName());

        return nameBuffer.toString();
    }

    /**
     * After removal the row before the removed index is selected; removing index 0 selects the new
     * first row, if any. For example, removing the item at index 3 selects row 2. Listeners are
     * told once, after suppression is lifted, through onSelectionChanged(null).
     */
    public void removeItem(com.alvino.dbtools.ObjectEditor item) {
        suppressEvents = true;

        int i = itemList.indexOfItem(item);

        try {
            itemList.removeItem(item);
            fireTableChanged();
        } finally {
            suppressEvents = false;
        }

        --i;

        // The index comes from itemList and is passed to the table directly, with no sorter
        // conversion.
        if (i > -1)
            table.setRowSelectionInterval(i, i);
        else if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }

        onSelectionChanged(null);
    }

    public boolean isChecked(com.alvino.dbtools.ObjectEditor item) {
        return checkedItems.contains(item);
    }

    /**
     * A null item, as returned by getSelectedItem when nothing is selected, is ignored. The moved
     * item is then scrolled into view and reselected at its new model index.
     */
    public void moveItem(com.alvino.dbtools.ObjectEditor item, boolean up) {
        if (item == null) {
            return;
        }

        suppressEvents = true;

        try {
            itemList.moveItem(item, up);

            int i = itemList.indexOfItem(item);

            fireTableChanged();
            table.scrollRectToVisible(table.getCellRect(i, 0, true));
            table.setRowSelectionInterval(i, i);
        } finally {
            suppressEvents = false;
        }
    }

    /**
     * Negative indexes, such as -1 for no selection, give null instead of reaching itemList.
     */
    public com.alvino.dbtools.ObjectEditor getItem(int i) {
        if (i < 0) {
            return null;
        }

        return itemList.getItem(i);
    }

    public void setChanged(boolean flag) { this.flag = flag; }
    public void clearStatus() { cellData.clear(); }

    public int getColumnCount() {
        return columnNames.size();
    }

    public int getRowCount() {
        return itemList.getRowCount();
    }

    /**
     * Only the checkbox column can be edited; the other columns are read-only.
     */
    public boolean isCellEditable(int row, int column) {
        if (column == 0) {
            return true;
        }

        return false;
    }

    /**
     * Both class names are resolved through loadClass, so a missing class surfaces as
     * NoClassDefFoundError instead of a checked exception.
     */
    public Class getColumnClass(int column) {
        if (column == 0) {
            if (firstColumnClass == null)
                return firstColumnClass = loadClass(decode(""));
            else
                return firstColumnClass;
        } else {
            if (otherColumnClass == null)
                return otherColumnClass = loadClass(decode(""));
            else
                return otherColumnClass;
        }
    }

    /**
     * Converts the selected view row to a model index through the sorter; returns -1 when nothing
     * is selected.
     */
    public int getSelectedViewIndex() {
        int i = table.getSelectedRow();

        if (i < 0) {
            return -1;
        } else {
            return sorter.modelIndex(i);
        }
    }

    /**
     * The sorter maps the view row back to a model row; an index past the end of itemList gives
     * null instead of an exception.
     */
    public com.alvino.dbtools.ObjectEditor getSelectedItem() {
        int i = table.getSelectedRow();

        if (i < 0) {
            return null;
        }

        i = sorter.modelIndex(i);

        if (i >= itemList.getRowCount()) {
            return null;
        }

        return itemList.getItem(i);
    }

    public int indexOfColumn(String s) {
        return columnNames.indexOf(s);
    }

    /**
     * Finds the branch by the column's header text; the first matching test wins, and a header
     * that matches none gives an empty string.
     */
    public Object getValueAt(int row, int column) {
        com.alvino.dbtools.ObjectEditor item = getItem(row);
        String s = (String) columnNames.elementAt(column);

        if (decode("").equals(s)) {
            if (checkedItems.contains(item)) {
                return Boolean.TRUE;
            }

            return Boolean.FALSE;
        }

        if (decode("").equals(s)) {
            return item.resolveSecondaryTarget();
        }

        if (decode("").equals(s)) {
            return item.resolvePrimaryTarget();
        }

        if (decode("").equals(s)) {
            CellData ce1 = (CellData) cellData.get(item);

            if (ce1 == null) {
                return "";
            }

            return ce1.text;
        }

        // Reads a property from the database object of the item's active target: the primary
        // target in mode 1, the secondary one otherwise. A missing target or object gives an empty
        // string.
        if (decode("").equals(s)) {
            com.alvino.ifxstudio.api.db.DatabaseObject c = null;

            if (item.getMode() == 1) {
                if (item.resolvePrimaryTarget() == null) {
                    return "";
                }

                c = item.resolvePrimaryTarget().getDatabaseObject();
            } else {
                if (item.resolveSecondaryTarget() == null) {
                    return "";
                }

                c = item.resolveSecondaryTarget().getDatabaseObject();
            }

            if (c == null) {
                return "";
            }

            return c.getProperty(objectProperty);
        }

        // TRUE means the item is not modified.
        if (decode("").equals(s)) {
            if (!item.isModified())
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        } else {
            return "";
        }
    }

    /**
     * Only column 0 is handled. A null value is ignored, a true value adds the item only if it is
     * absent, and each change fires a table event.
     */
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            Boolean checked = (Boolean) value;

            if (checked == null) {
                return;
            }

            com.alvino.dbtools.ObjectEditor item = itemList.getItem(row);

            if (checked.booleanValue()) {
                if (!checkedItems.contains(item)) {
                    checkedItems.add(item);
                }
            } else {
                checkedItems.remove(item);
            }

            fireTableChanged();
        }
    }

    public String getColumnName(int column) {
        return (String) columnNames.elementAt(column);
    }

    public void addSelectionListener(ListSelectionListener listselectionlistener) {
        listeners.add(listselectionlistener);
    }

    public void removeSelectionListener(ListSelectionListener listselectionlistener) {
        listeners.remove(listselectionlistener);
    }

    public void setEditorEnabled(boolean flag) {
        modelCombo.setEnabled(flag);
    }

    /**
     * Lays out three grid rows: row 0 holds the label and the combo box, row 1 holds the scroll
     * pane across seven columns with fill BOTH, and row 2 holds the buttons. The anchor 18 is
     * NORTHWEST and 10 is CENTER. Heights scale with the font, so 133 at a factor of 1.5 becomes
     * 199.
     */
    private void buildLayout() throws Exception {
        setLayout(layout);

        addButton.setText(decode(""));
        addButton.addActionListener(new AddButtonListener(this));

        removeButton.setText(decode(""));
        removeButton.addActionListener(new RemoveButtonListener(this));

        moveUpButton.setText(decode(""));
        moveUpButton.addActionListener(new MoveUpButtonListener(this));

        moveDownButton.setText(decode(""));
        moveDownButton.addActionListener(new MoveDownButtonListener(this));

        setMinimumSize(new Dimension(495,
                (int) (133F * GUIDefaults.getFontScaleFactor())));
        setPreferredSize(new Dimension(100,
                (int) (153F * GUIDefaults.getFontScaleFactor())));

        editButton.setText(decode(""));
        editButton.addActionListener(new EditButtonListener(this));

        importButton.setText(decode(""));
        importButton.addActionListener(new ImportButtonListener(this));

        sourceLabel.setText(decode(""));

        modelCombo.addFocusListener(new ModelComboFocusListener(this));

        add(scrollPane, new GridBagConstraints(0, 1, 7, 1, 1.0, 1.0, 10, 1, new Insets(
                5, 0, 0, 0), 0, 0));
        add(addButton, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, 18, 0, new Insets(
                5, 5, 5, 0), 0, 0));
        add(removeButton, new GridBagConstraints(6, 2, 1, 1, 1.0, 0.0, 18, 0,
                new Insets(5, 5, 5, 5), 0, 0));
        add(moveUpButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, 18, 0, new Insets(
                5, 5, 5, 0), 0, 0));
        add(moveDownButton, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, 18, 0,
                new Insets(5, 5, 0, 5), 0, 0));
        add(editButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 18, 0, new Insets(
                5, 5, 0, 0), 0, 0));
        add(importButton, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, 18, 0,
                new Insets(5, 5, 0, 0), 0, 0));
        add(sourceLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, 18, 0,
                new Insets(5, 5, 0, 5), 0, 0));
        add(modelCombo, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, 18, 2, new Insets(
                5, 0, 0, 0), 0, 0));

        // configureTable runs here once and then again at the end of the constructor; the
        // selection listener is added to the table's selection model.
        scrollPane.getViewport().add(table, null);
        table.setRowHeight(GUIDefaults.getTableRowHeight(22));
        configureTable();

        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    }

    /**
     * Same check/uncheck rule as setValueAt, but no table event is fired, so the caller must
     * refresh the display.
     */
    public void setItemChecked(com.alvino.dbtools.ObjectEditor item, boolean flag) {
        if (flag) {
            if (!checkedItems.contains(item)) {
                checkedItems.add(item);
            }
        } else {
            checkedItems.remove(item);
        }
    }

    /**
     * Installs the panel as the table model and wraps the table with the sorter. Mode 0 is
     * SINGLE_SELECTION and auto-resize 0 is AUTO_RESIZE_OFF, so the widths set here hold. At a
     * font factor of 1.25, the widths 40, 240 and 200 become 50, 300 and 250.
     */
    void configureTable() {
        table.setModel(this);
        sorter = TableSorter.decorateTable(table);

        table.setSelectionMode(0);
        table.setAutoResizeMode(0);
        table.setRowHeight(GUIDefaults.getTableRowHeight(22));

        table.getColumnModel().getColumn(0).setCellRenderer(new CheckCellRenderer(this));
        table.getColumnModel().getColumn(1).setCellRenderer(new ObjectCellRenderer(this));
        table.getColumnModel().getColumn(2).setCellRenderer(new ObjectCellRenderer(this));
        table.getColumnModel().getColumn(indexOfColumn(decode("")))
                .setCellRenderer(new ObjectCellRenderer(this));
        table.getColumnModel().getColumn(indexOfColumn(decode("")))
                .setPreferredWidth((int) (50F * GUIDefaults.getFontScaleFactor()));
        table.getColumnModel().getColumn(indexOfColumn(decode(""))).setWidth((int) (50F * GUIDefaults.getFontScaleFactor()));
        table.getColumnModel().getColumn(indexOfColumn(decode(""))).setCellRenderer(new StatusCellRenderer(this));
        table.getColumnModel().getColumn(0).setPreferredWidth((int) (40F * GUIDefaults.getFontScaleFactor()));
        table.getColumnModel().getColumn(0).setWidth((int) (40F * GUIDefaults.getFontScaleFactor()));
        table.getColumnModel().getColumn(1).setPreferredWidth((int) (240F * GUIDefaults.getFontScaleFactor()));
        table.getColumnModel().getColumn(1).setWidth((int) (240F * GUIDefaults.getFontScaleFactor()));
        table.getColumnModel().getColumn(2).setPreferredWidth((int) (200F * GUIDefaults.getFontScaleFactor()));
        table.getColumnModel().getColumn(2).setWidth((int) (200F * GUIDefaults.getFontScaleFactor()));

    }

    /**
     * Takes the first item's current explorer session when there is one, and otherwise prompts for
     * a connection; if none results, or the table dialog is cancelled, nothing changes.
     */
    void onAddObjects(ActionEvent actionevent) {
        Object obj = null;

        if (itemList.getRowCount() > 0) {
            com.alvino.dbtools.ObjectEditor item = itemList.getItem(0);

            if (item.getExplorer() != null) {
                session = item.getExplorer().getCurrentSession();
            }
        }

        if (session == null) {
            session = ConnectionManager.connect(null, null);
        }

        if (session == null) {
            return;
        }

        DatabaseAccessor c = session.createAccessor();
        TableSelectionDialog a2 = new TableSelectionDialog(c);

        a2.setVisible(true);

        if (!a2.isAccepted()) {
            return;
        }

        Vector vector = a2.getSelectedTables();

        // A single row with no target for its mode is an empty placeholder and is removed before
        // the chosen tables are added.
        if (getRowCount() == 1) {
            com.alvino.dbtools.ObjectEditor item = getItem(0);

            if ((item.getMode() == 1)
                    && (item.resolvePrimaryTarget() == null)) {
                removeItem(item);
            } else if ((item.getMode() == 2)
                    && (item.resolveSecondaryTarget() == null)) {
                removeItem(item);
            }
        }

        // Each chosen object is wrapped and added as a checked item. A failure is reported for
        // that object alone and the loop goes on with the others.
        for (int i = 0; i < vector.size(); i++) {
            com.alvino.dbtools.ObjectEditor item = wrapObject(
                    (com.alvino.ifxstudio.api.db.DatabaseObject) vector
                            .elementAt(i));

            try {
                itemList.addItem(item);
                checkedItems.add(item);
            } catch (Exception exception) {
                NarrowOptionPane.showErrorDialog(this, new StringBuffer().append(decode(""))
                        .append(exception.getMessage()).toString());
            }
        }

        updateItemsFromObjects();

        if (getRowCount() > 0) {
            selectItem(getItem(0));
        }

        fireTableChanged();
    }

    /**
     * Gathers the database object of every item that has a target for its mode, skipping the rest,
     * and loads their details in one batch call before refreshing the table.
     */
    public void updateItemsFromObjects() {
        Object obj = null;
        Object obj1 = null;
        Object obj2 = null;

        SelectionItem aq1 = null;
        Vector vector = new Vector();

        for (int i = 0; i < itemList.getRowCount(); i++) {
            com.alvino.dbtools.ObjectEditor item = itemList.getItem(i);
            com.alvino.ifxstudio.api.db.DatabaseObject c = null;

            if (item.getMode() == 1) {
                if (item.resolvePrimaryTarget() == null) {
                    continue;
                }

                aq1 = item.resolvePrimaryTarget();
            } else {
                if (item.resolveSecondaryTarget() == null) {
                    continue;
                }

                aq1 = item.resolveSecondaryTarget();
            }

            c = aq1.getDatabaseObject();

            if (c != null)
                vector.add(c);
        }

        ServerInfoReport.loadObjectDetails((DatabaseObject[]) vector
                .toArray(new DatabaseObject[0]));
        fireTableChanged();
    }

    /**
     * The confirmation dialog appears only for unmodified items; answering No (1) cancels.
     * saveInternal(true) runs before the item is removed, and when it fails with an error other
     * than ArrayIndexOutOfBoundsException, the error is shown and the removal still takes place.
     */
    void onRemove(ActionEvent actionevent) {
        com.alvino.dbtools.ObjectEditor item = getSelectedItem();

        if (item == null) {
            return;
        }

        if (!item.isModified()) {
            String s = new StringBuffer().append(decode(""))
                    .append(item.getModel().getTitle()).append(decode("")).toString();
            int i = JOptionPane.showConfirmDialog(StudioApplication
                    .getCurrentWorkspace().getPropertiesDocument().getJComponent(), s,
                    StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            if (i == 1) {
                return;
            }
        }

        try {
            item.saveInternal(true);
        } catch (ArrayIndexOutOfBoundsException _ex) {
        } catch (Exception exception) {
            JOptionPane.showMessageDialog(StudioApplication.getCurrentWorkspace()
                    .getPropertiesDocument().getJComponent(), new StringBuffer()
                    .append(decode("")).append(exception.getMessage()).toString(),
                    StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
        }

        removeItem(item);
    }

    void onMoveUp(ActionEvent actionevent) {
        moveItem(getSelectedItem(), true);
    }

    void onMoveDown(ActionEvent actionevent) {
        moveItem(getSelectedItem(), false);
    }

    public com.alvino.dbtools.ObjectEditor[] getAllItems() {
        return itemList.getItems();
    }

    /**
     * The remove button is disabled when exactly one row remains, so that button cannot empty the
     * list.
     */
    protected void fireTableChanged() {
        TableModelEvent tablemodelevent = new TableModelEvent(this);
        com.alvino.dbtools.ObjectEditor item = null;
        // The selection is read before listeners run, because the table may clear its selection
        // when it handles a model change.
        item = getSelectedItem();

        if (getRowCount() == 1)
            removeButton.setEnabled(false);
        else {
            removeButton.setEnabled(true);
        }

        for (int i = 0; i < listeners.size(); i++) {
            Object obj = listeners.elementAt(i);

            if (obj instanceof TableModelListener) {
                ((TableModelListener) obj).tableChanged(tablemodelevent);
            }
        }

        // Restores the selection with events suppressed, then puts back the earlier flag rather
        // than false, so callers that had already raised it stay suppressed.
        boolean flag = suppressEvents;
        suppressEvents = true;
        selectItem(item);
        suppressEvents = flag;
    }

    /**
     * Forwards table selection changes to the registered selection listeners unless suppressEvents
     * is set; removeItem passes null as the event.
     */
    void onSelectionChanged(ListSelectionEvent listselectionevent) {
        if (suppressEvents) {
            return;
        }

        Object obj = null;

        for (int i = 0; i < listeners.size(); i++) {
            Object obj1 = listeners.elementAt(i);

            if (obj1 instanceof ListSelectionListener) {
                ((ListSelectionListener) obj1).valueChanged(listselectionevent);
            }
        }
    }

    public void addTableModelListener(TableModelListener tablemodellistener) {
        listeners.add(tablemodellistener);
    }

    /**
     * The named column gets the width left over from the workspace panel after the columns before
     * it and 23 more pixels. For example, an 800-pixel panel with columns of 40+240+200+50 leaves
     * 800-530-23=247.
     */
    public void adjustColumnWidths() {
        suppressEvents = true;

        int i = StudioApplication.getCurrentWorkspace().getPropertiesDocument()
                .getJComponent().getWidth();

        for (int j = 0; j < table.getColumnCount()
                && !table.getColumnName(j).equalsIgnoreCase(decode("")); j++) {
            i -= table.getColumnModel().getColumn(j).getWidth();
        }

        i -= 23;

        com.alvino.dbtools.ObjectEditor item = getSelectedItem();

        // Adds that column to the headers only if it is missing, so repeated calls do not
        // duplicate it; configureTable then rebuilds renderers and widths.
        if (!columnNames.contains(decode(""))) {
            columnNames.add(decode(""));
        }

        configureTable();
        table.getColumn(decode("")).setCellRenderer(new StatusCellRenderer(this));
        table.getColumn(decode("")).setPreferredWidth(i);
        table.getColumn(decode("")).setWidth(i);

        if (item != null) {
            selectItem(item);
        }

        suppressEvents = false;
    }

    /**
     * Converts the item's model index to a view index through the sorter. An item not in the list
     * is ignored, and errors from the table are swallowed.
     */
    public void selectItem(com.alvino.dbtools.ObjectEditor item) {
        int i = itemList.indexOfItem(item);

        if (i < 0) {
            return;
        }

        i = sorter.viewIndex(i);

        try {
            table.setRowSelectionInterval(i, i);
            table.scrollRectToVisible(table.getCellRect(i, 0, true));
        } catch (Exception exception) {
        }
    }

    public void removeTableModelListener(TableModelListener tablemodellistener) {
        listeners.remove(tablemodellistener);
    }

    void onEdit(ActionEvent actionevent) {
        unscramble();
    }

    /**
     * Replaces any earlier status for the same item; the text is shown by getValueAt in the status
     * column.
     */
    public void putCellData(com.alvino.dbtools.ObjectEditor item, String s) {
        CellData ce1 = new CellData(this);

        ce1.item = item;
        ce1.text = s;

        cellData.put(item, ce1);
    }

    public void unscramble() {
        return;
    }

    void onImport(ActionEvent actionevent) {
        importItemsFromDatabase();
    }

    /**
     * When any item is modified the user is asked first; Yes (0) calls unscramble, and the import
     * goes on whatever the answer.
     */
    void importItemsFromDatabase() {

        boolean flag = false;

        for (int i = 0; i < itemList.getRowCount(); i++) {
            if (itemList.getItem(i).isModified()) {
                flag = true;

                break;
            }
        }

        if (flag) {
            int j = JOptionPane.showConfirmDialog(StudioApplication
                    .getCurrentWorkspace().getPropertiesDocument().getJComponent(),
                    decode(""), StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            if (j == 0)
                unscramble();
        }

        // Without a cached session a connect dialog is opened, and the new session is kept for
        // later calls.
        if (session == null) {
            DatabaseSession c = ConnectionManager.connect(null, null, 0x80);

            if (c == null) {
                return;
            }

            session = c;
        }

        try {
            DatabaseSessionContext bp1 = DatabaseSessionContext
                    .getOrCreateContext(session);
            com.alvino.hpl.model.ModelRepository f1 = bp1.getOrLoadModel();
            Vector vector = f1.getKinds();
            JComboBox jcombobox = new JComboBox(vector.toArray());
            // The user's text picks a model kind by case-insensitive name; the loop does not stop,
            // so the last match wins, and a cancelled dialog returns null and ends the import.
            String s = JOptionPane.showInputDialog(StudioApplication
                    .getCurrentWorkspace().getPropertiesDocument().getJComponent(),
                    vector.toArray(), StudioApplication.getTitle(),
                    JOptionPane.QUESTION_MESSAGE);

            if (s == null)
                return;

            com.alvino.hpl.model.Document a2 = null;
            for (int i = 0; i < vector.size(); i++)
                if (((Document) vector.elementAt(i)).getName().equalsIgnoreCase(s)) a2 = (Document) vector.elementAt(i);

            Vector vector1 = new Vector();

            try {
                ItemRecord l1;
                com.alvino.dbtools.ObjectEditor item;
                Connection connection = session.createAccessor().getConnection();

                a2.loadLines(session.createAccessor().getConnection());

                Vector vector2 = a2.getLines();

                int k = vector2.size();

                // Each record is refreshed from the database; active records become documents
                // through createDocument and the others through createLoadedDocument.
                for (int i1 = 0; i1 < k; i1++) {
                    l1 = (ItemRecord) vector2.get(i1);

                    bp1.getModel().refreshItem(connection, l1);

                    if (l1.isActive()) {
                        item = TableItem.createDocument(bp1, l1, false, false, false);
                    } else {
                        item = TableItem.createLoadedDocument(bp1, l1, false, false,
                                false);
                    }

                    vector1.add(item);
                }
            } catch (Exception exception) {
                throw exception;
            }

            // The old items are removed from the end backwards, and only after every new item has
            // been built, so an exception above leaves the current list as it was.
            for (int j1 = itemList.getRowCount() - 1; j1 >= 0; j1--) {
                itemList.removeItem(itemList.getItem(j1));
            }

            fireTableChanged();

            // Imported items are added to itemList only and are not put into checkedItems, so they
            // appear unchecked.
            for (int k1 = 0; k1 < vector1.size(); k1++) {
                itemList.addItem((com.alvino.dbtools.ObjectEditor) vector1
                        .elementAt(k1));
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
            JOptionPane.showMessageDialog(StudioApplication.getCurrentWorkspace()
                    .getPropertiesDocument().getJComponent(), new StringBuffer()
                    .append(decode("")).append(exception1.getMessage()).toString(),
                    StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
        }

        fireTableChanged();
    }

    protected void setButtonsEnabled(boolean flag) {
        addButton.setEnabled(flag);
        removeButton.setEnabled(flag);
        moveDownButton.setEnabled(flag);
        moveUpButton.setEnabled(flag);
    }

    /**
     * Returns null when the profile named by s is unknown, when the connection fails, or on any
     * exception. Each problem is appended to stringbuffer with a newline before every message
     * except the first, so two failures yield two lines.
     */
    com.alvino.dbtools.ObjectEditor loadItem(String s, String s1, String s2,
            String s3, StringBuffer stringbuffer) {
        Object obj = null;
        Object obj1 = null;

        try {
            com.alvino.ifxstudio.api.db.DatabaseObject c = null;

            if (ProfileManager.getProfile(s) == null) {
                if (stringbuffer.length() > 0) {
                    stringbuffer.append('\n');
                }

                stringbuffer.append(new StringBuffer().append(decode("")).append(s1)
                        .append("").append(s2).append(decode("")).append(s)
                        .append(decode("")).toString());

                return null;
            }

            com.alvino.ifxstudio.api.db.DatabaseSession c1 = ConnectionManager
                    .connect(s, null, 1);

            if (c1 == null) {
                if (stringbuffer.length() > 0) {
                    stringbuffer.append('\n');
                }

                stringbuffer.append(new StringBuffer().append(decode("")).append(s1)
                        .append("").append(s2).append(decode("")).append(s)
                        .toString());

                return null;
            }

            // Looks up the table on an accessor for database s1, with s2 and s3 as the table
            // lookup arguments.
            c = c1.createAccessor(s1).findTable(s2, s3, s1);
            c.putProperty(objectProperty, new Integer(-1));

            if ((c == null) || c.getName().equals(decode(""))) {
                throw new Exception(decode(""));
            }

            com.alvino.dbtools.ObjectEditor item = wrapObject(c);

            item.initializeIfNeeded();

            return item;
        } catch (Exception exception) {
            if (stringbuffer.length() > 0) {
                stringbuffer.append('\n');
            }

            stringbuffer.append(new StringBuffer().append(decode("")).append(s1)
                    .append("").append(s2).toString());
        }

        return null;
    }

    /**
     * MODE_MULTIPLE builds a mode-1 editor with a primary target, and any other mode builds a
     * mode-2 editor with a secondary target. Each new editor is marked modified, so getValueAt
     * reports it as changed.
     */
    private com.alvino.dbtools.ObjectEditor wrapObject(
            com.alvino.ifxstudio.api.db.DatabaseObject c) {
        com.alvino.dbtools.ObjectEditor item = new com.alvino.dbtools.ObjectEditor(
                mode == DatabaseWizard.MODE_MULTIPLE ? 1 : 2);
        com.alvino.dbtools.SelectionItem aq1 = new com.alvino.dbtools.SelectionItem(c);

        if (mode == DatabaseWizard.MODE_MULTIPLE) {
            item.setPrimaryTarget(aq1);
        } else {
            item.setSecondaryTarget(aq1);
        }

        item.initializeIfNeeded();
        item.setModified(true);

        return item;
    }

    /**
     * Unchecks every item and refreshes the table.
     */
    void onClearChecked(ActionEvent actionevent) {
        checkedItems.clear();
        fireTableChanged();
    }

    /**
     * Clears first so that addAll cannot create duplicates, then checks every current item.
     */
    void onCheckAll(ActionEvent actionevent) {
        checkedItems.clear();
        checkedItems.addAll(Arrays.asList(itemList.getItems()));
        fireTableChanged();
    }

    void onFocusGained(FocusEvent focusevent) {
    }

    /**
     * When the editable combo loses focus, its whole text is selected, so the next typing replaces
     * the name.
     */
    void onFocusLost(FocusEvent focusevent) {
        if (modelCombo.isEditable()) {
            modelCombo.getEditor().selectAll();
        }
    }

    static Icon getUnselectedIcon() {
        return unselectedIcon;
    }

    static Icon getSelectedIcon() {
        return selectedIcon;
    }

    static Icon getWarningIcon() {
        return warningIcon;
    }

    static Icon getOkIcon() {
        return okIcon;
    }

    static Icon getErrorIcon() {
        return errorIcon;
    }

    static Icon getViewIcon() {
        return viewIcon;
    }

    static Icon getTableIcon() {
        return tableIcon;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
     * getColumnClass needs no throws clause.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;

        while (i < length) {
            int key;

            // The key depends on the position modulo 5, so index 7 uses the same key as index 2.
            // XOR is its own inverse, so the loop undoes an identical pass.
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 127;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
            i++;
        }

        return new String(chars);
    }
}
