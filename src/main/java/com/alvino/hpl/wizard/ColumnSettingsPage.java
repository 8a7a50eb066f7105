/*
 * Wizard page that edits the settings of the item selected in the wizard's grid. It writes the
 * form fields back into an ObjectEditor and reloads them when the selection changes. Selecting a
 * grid row (valueChanged) first saves the current editor through saveToModel, then switches the
 * model field to the grid's selected item and refills the form through reloadFields, which fills
 * in missing defaults before copying values into the fields. notifyBeforeDisplay raises the
 * updating flag around that reload so saveToModel writes nothing meanwhile. The mode given to the
 * constructor picks the type combo's options and, in single mode, adds the range fields, the
 * column table and the value combo; listener classes reach the page's private state through the
 * static accessors at the end.
 */
package com.alvino.hpl.wizard;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.util.AALabel;
import com.alvino.ifxstudio.util.JFileChooserExt;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;
import com.alvino.ifxstudio.util.WizardPage;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.editor.component.ModelTable;
import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.ui.LabelComboBoxEditor;
import com.alvino.hpl.ui.WrappedNodeRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColumnSettingsPage extends JPanel implements WizardPage, ListSelectionListener {

    /**
     * Editor whose values the form shows and writes back; null until valueChanged picks a grid
     * row, and reset to null by allowToGoBack, after which saveToModel returns without writing.
     */
    private ObjectEditor model = null;
    Border raisedBorder = ServerStudioUtils.createRaisedBevelBorder();
    // Set while the page reloads its fields, so that nothing is written back to the model
    boolean updating;
    /**
     * Set through setWizard after construction; validateData, performAction, shouldBeVisible and
     * valueChanged dereference it without a null check, so setWizard must come before any of them.
     */
    private DatabaseWizard wizard;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable table = new JTable();
    private JPanel gridPanel = new JPanel();
    private BorderLayout borderLayout = new BorderLayout();
    private BorderLayout layoutPage = new BorderLayout();
    private ObjectPickerDialogs pickerDialogs = new ObjectPickerDialogs();
    private static final String EMPTY = "";
    private JButton resetButton = new JButton(decodeString(""));
    private JButton browseButton = new JButton(decodeString(""));
    private JTextField nameField = new JTextField("");
    private JTextField aliasField = new JTextField("");
    /**
     * Created by updateTypeCombo in the constructor, not at field initialisation, because its
     * option list depends on mode; buildLayout and addListeners both need it to exist already.
     */
    private JComboBox typeCombo;
    private JTextField sizeField = new JTextField("");
    private Window ownerWindow = SwingUtilities.getWindowAncestor(this);
    /**
     * Compared with DatabaseWizard.MODE_SINGLE (which turns on the extended fields through
     * isExtended) and with DatabaseWizard.MODE_MULTIPLE (which picks the primary type options).
     */
    private int mode;
    /**
     * Record table filled by loadRecords in populateFields; only shown in single mode, where
     * createColumnPanel places it.
     */
    private ModelTable columnEditor = new ModelTable(null, null);
    private JButton addButton = new JButton(decodeString(""));
    private JButton removeButton = new JButton(decodeString(""));
    private JTextField extraField = new JTextField();
    private JButton editButton = new JButton(decodeString(""));
    private JTextField precisionField = new JTextField();
    private JTextField minField = new JTextField();
    private JTextField maxField = new JTextField();
    private JTextField stepField = new JTextField();
    private JCheckBox optionCheckBox = new JCheckBox(decodeString(""), false);
    private JRadioButton firstRadio = new JRadioButton(decodeString(""), false);
    private JRadioButton secondRadio = new JRadioButton(decodeString(""), false);
    private JButton applyButton = new JButton(decodeString(""));
    private JComboBox valueCombo = new JComboBox();
    private AALabel statusLabel = new AALabel();

    /**
     * Order matters: mode must be stored before updateTypeCombo reads it, and typeCombo must exist
     * before buildLayout adds it and addListeners attaches to it. An exception while building is
     * only printed, so the page can be left partly laid out without listeners.
     */
    public ColumnSettingsPage(int mode) {
        setMode(mode);
        updateTypeCombo();
        try {
            buildLayout();
            addListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MODE_MULTIPLE gets PRIMARY_OPTIONS, every other mode gets SECONDARY_OPTIONS. A new combo
     * replaces the old one on each call, so calling this after addListeners would leave the
     * listener on a combo that is no longer shown.
     */
    private void updateTypeCombo() {
        if (getMode() == DatabaseWizard.MODE_MULTIPLE) {
            typeCombo = new JComboBox(ItemRecord.PRIMARY_OPTIONS);
        } else {
            typeCombo = new JComboBox(ItemRecord.SECONDARY_OPTIONS);
        }
    }

    private int getMode() {
        return mode;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Each listener receives the page and works through the static accessors below. One
     * SelectionHandler is shared by the two radio buttons, the option check box and the apply
     * button. optionCheckBox ends up with two action listeners, CheckBoxListener and
     * OptionCheckListener.
     */
    private void addListeners() {
        valueCombo.setRenderer(new WrappedNodeRenderer());
        valueCombo.setEditor(new LabelComboBoxEditor());
        optionCheckBox.addActionListener(new CheckBoxListener(this));
        valueCombo.addActionListener(new EditorChangeListener(this));
        addButton.addActionListener(new AddRowListener(this));
        removeButton.addActionListener(new RemoveListener(this));
        SelectionHandler selectionHandler = new SelectionHandler(this);
        typeCombo.addActionListener(new ConfirmListener(this));
        browseButton.addActionListener(new BrowseListener(this));
        resetButton.addActionListener(new ResetListener(this));
        editButton.addActionListener(new EditListener(this));
        secondRadio.addActionListener(new SecondRadioListener(this, selectionHandler));
        firstRadio.addActionListener(new FirstRadioListener(this, selectionHandler));
        optionCheckBox.addActionListener(new OptionCheckListener(this, selectionHandler));
        applyButton.addActionListener(new ApplyListener(this, selectionHandler));
    }

    /**
     * If saving fails, the error is shown and the reload is skipped, so the fields keep what the
     * user typed instead of being overwritten with the model's older values.
     */
    private void saveAndRefresh() {
        try {
            saveToModel();
        } catch (Exception e) {
            NarrowOptionPane.showErrorDialog(wizard.getFrame(), e.getMessage());
            return;
        }
        reloadFields();
    }

    private ObjectEditor getModel() {
        return model;
    }

    /**
     * Opens a save dialog that starts in the STUDIO_DATA_TASKS folder and returns the absolute
     * path of the chosen file, or null when the dialog is not approved or no file is selected.
     */
    private String chooseFile() {
        JFileChooserExt fileChooser = new JFileChooserExt(Folders.get(Folders.STUDIO_DATA_TASKS));
        if (fileChooser.showSaveDialog(SwingUtilities.getWindowAncestor(this)) != JFileChooserExt.APPROVE_OPTION) {
            return null;
        }
        File selectedFile = fileChooser.getSelectedFile();
        if (selectedFile == null) {
            return null;
        }
        return selectedFile.getAbsolutePath();
    }

    public void setWizard(DatabaseWizard wizard) {
        this.wizard = wizard;
    }

    public Component getComponent() {
        return this;
    }

    public String getHintText() {
        return decodeString("");
    }

    /**
     * Does nothing while the wizard is disabled; otherwise the wizard's row model does the
     * validation, and any exception it throws propagates to the caller.
     */
    public void validateData() throws Exception {
        if (!wizard.isEnabled()) {
            return;
        }
        wizard.rowModel.validate(16);
    }

    /**
     * JPanel's constructor calls updateUI before this class's fields are initialised, so wizard is
     * still null on that first call; the null check keeps the refresh for later look-and-feel
     * updates only.
     */
    public void updateUI() {
        super.updateUI();
        if (wizard != null) {
            wizard.refreshPages(this);
        }
    }

    /**
     * Writes the form into the model's console. Steps run in order and stop at the first
     * exception: any pending cell edit in the column table is stopped first, the type code is
     * written only when the model is not locked, then the size is parsed. If the size fails, name,
     * alias and extra are not written.
     */
    private void saveToModel() throws Exception {
        if (updating) {
            return;
        }
        pickerDialogs.stopCellEditing(columnEditor);
        if (model == null) {
            return;
        }
        ObjectEditor editor = model;
        if (editor == null) {
            return;
        }
        if (!editor.getModel().isLocked()) {
            editor.getConsole().setTypeCode(ItemRecord.codeFromName(typeCombo.getSelectedItem()));
        }
        try {
            // The text is trimmed before parsing, so " 12 " becomes 12; "12a" or an empty field
            // throws an Exception that replaces the NumberFormatException.
            editor.getConsole().setSize(Integer.parseInt(sizeField.getText().trim()));
        } catch (Exception nfe) {
            throw new Exception(decodeString(""));
        }
        editor.getConsole().setName(nameField.getText().trim());
        editor.getConsole().setAlias(aliasField.getText().trim());
        editor.getConsole().setExtra(extraField.getText().trim());
        // Only single mode has the range fields. These are parsed without trimming, and a bad
        // value is only printed: with min "5" and max "x", min becomes 5 while max, step and
        // precision keep their old values.
        if (isExtended()) {
            try {
                editor.getConsole().setMin(Integer.parseInt(minField.getText()));
                editor.getConsole().setMax(Integer.parseInt(maxField.getText()));
                editor.getConsole().setStep(Integer.parseInt(stepField.getText()));
                editor.getConsole().setPrecision(Integer.parseInt(precisionField.getText()));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            // With a non-zero source index, the active data's title is checked after the range
            // values are written, so a failed title check still leaves those values stored.
            if (editor.getSourceIndex() != 0) {
                if (decodeString("").equals(editor.getActiveData().getTitle()) || "".equals(editor.getActiveData().getTitle())) {
                    throw new Exception(decodeString(""));
                }
            }
        }
    }

    /**
     * A save error is shown but does not stop the page change; onPageChange runs whether or not
     * saveToModel succeeded.
     */
    public void performAction() throws Exception {
        try {
            saveToModel();
        } catch (Exception e) {
            NarrowOptionPane.showErrorDialog(wizard.getFrame(), e.getMessage());
        }
        wizard.onPageChange(this);
    }

    /**
     * Reloads the form from the current grid selection with updating set, so valueChanged skips
     * saveToModel and the previous item is not overwritten. The finally block clears the flag even
     * when the reload throws.
     */
    public void notifyBeforeDisplay() {
        updating = true;
        try {
            valueChanged(null);
        } finally {
            updating = false;
        }
    }

    public Object getPageProperty(String name) {
        return null;
    }

    public void setRelativePages(WizardPage[] pages) {

    }

    public ImageIcon getIcon() {
        return null;
    }

    public String[] getButtonNames() {

        return null;
    }

    /**
     * Besides answering, each call clears the document's modified flag and hides the grid's
     * add-row and remove-row controls. A button counts as visible when its text is not empty.
     */
    public boolean shouldBeVisible(JButton button) {
        wizard.document.setModified(false);
        wizard.getGrid().addRowControl.setVisible(false);
        wizard.getGrid().removeRowControl.setVisible(false);
        return !button.getText().equals("");
    }

    /**
     * Saves before leaving; if saving throws, the exception propagates and model keeps its value.
     * Only after a successful save is model cleared, so a later saveToModel writes nothing until
     * valueChanged picks a row again.
     */
    public void allowToGoBack() throws Exception {

        saveToModel();

        model = null;

    }
    private JScrollPane gridScroll;

    /**
     * gridPanel stacks the status label in row 0, the column panel in row 1 (single mode only) and
     * the field panel in row 2. The inner panel keeps type, size, name and alias in columns 0-1;
     * the extended fields add precision, min, max and step in columns 2-3.
     */
    private void buildLayout() throws Exception {
        this.setLayout(layoutPage);
        gridPanel.setLayout(new GridBagLayout());
        statusLabel.setFont(statusLabel.getFont().deriveFont(Font.BOLD));
        gridPanel.setMinimumSize(new Dimension(600, 400));
        gridPanel.setPreferredSize(new Dimension(600, 400));
        gridScroll = new JScrollPane(gridPanel);
        gridScroll.setBorder(null);
        this.add(gridScroll, decodeString(""));
        // The preferred height is lowered to 300 after the panel is wrapped in the scroll pane;
        // the minimum stays at 600 by 400.
        gridPanel.setPreferredSize(new Dimension(600, 300));

        if (getMode() == DatabaseWizard.MODE_SINGLE) {
            JPanel columnPage = createColumnPanel();
            columnPage.setBorder(BorderFactory.createTitledBorder(decodeString("")));
            gridPanel.add(columnPage,
                    new GridBagConstraints(0, 1, 5, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));

        }

        JPanel panel = new JPanel(new GridBagLayout());
        nameField.setMinimumSize(new Dimension(300, GUIDefaults.getFieldHeight()));
        nameField.setPreferredSize(new Dimension(300, GUIDefaults.getFieldHeight()));
        panel.add(new JLabel(!isExtended() ? decodeString("") : decodeString("")),
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(typeCombo, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));

        panel.add(new JLabel(decodeString("")),
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        panel.add(sizeField, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(new JLabel(decodeString("")),
                new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(nameField, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(new JLabel(decodeString("")),
                new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(aliasField, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        if (isExtended()) {
            panel.add(new JLabel(decodeString("")),
                    new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            panel.add(extraField, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(new JLabel(decodeString("")),
                    new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 0), 0, 0));
            panel.add(precisionField, new GridBagConstraints(3, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
            panel.add(new JLabel(decodeString("")),
                    new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 0, 0));
            panel.add(minField, new GridBagConstraints(3, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(new JLabel(decodeString("")),
                    new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 0, 0));
            panel.add(maxField, new GridBagConstraints(3, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(new JLabel(decodeString("")),
                    new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 0, 0));
            panel.add(stepField, new GridBagConstraints(3, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
            // Empty panel with horizontal weight in column 4, taking the spare width to the right
            // of the extended fields.
            panel.add(new JPanel(), new GridBagConstraints(4, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        }
        panel.add(new JPanel(), new GridBagConstraints(2, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // Filler far past the used cells with both weights at 1; it absorbs all extra space so the
        // fields stay packed at the top left.
        panel.add(new JPanel(), new GridBagConstraints(15, 15, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.setBorder(BorderFactory.createTitledBorder(decodeString("")));
        buildExtras();
        gridPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        gridPanel.add(panel,
                new GridBagConstraints(0, 2, 5, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    private void buildExtras() {
    }

    /**
     * Row 0 holds the option check box, a label and the value combo. The record table spans
     * columns 0-2 over rows 2-3, with the add button anchored to the bottom of row 2 and the
     * remove button to the top of row 3, so they sit together beside the table.
     */
    private JPanel createColumnPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        ButtonGroup group = new ButtonGroup();
        panel.add(optionCheckBox,
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        panel.add(new JLabel(decodeString("")),
                new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(valueCombo,
                new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(new JScrollPane(columnEditor),
                new GridBagConstraints(0, 2, 3, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(addButton,
                new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(removeButton,
                new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        TableSorter.decorateTable(columnEditor);
        return panel;
    }

    /**
     * Needs a non-null model. Defaults are filled before the fields are populated, so
     * populateFields can rely on a table type and, in single mode, on the filter's attachment
     * being present.
     */
    private void reloadFields() {
        ObjectEditor editor = model;
        ensureDefaults(editor);
        populateFields(editor);
    }

    /**
     * When no table type is set, the kinds are scanned and every default one is assigned in turn,
     * so if two kinds are default the later one wins. In single mode, a primary filter without an
     * attachment gets a new Section. Any exception is printed and the caller goes on to
     * populateFields.
     */
    private void ensureDefaults(ObjectEditor editor) {
        try {
            if (editor.getTableType() == null) {
                Object[] values = editor.getExplorer().getOrLoadModel().getKinds().toArray();
                for (int i = 0; i < values.length; i++) {
                    Document tableType = (Document) values[i];
                    if (tableType.isDefault()) {
                        editor.setTableType(tableType);
                    }
                }
            }
            if (isExtended()) {
                Order nodeData = editor.getPrimaryNode().getFilter();
                if (nodeData.getAttachment() == null) {
                    nodeData.setAttachment(new Section());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isExtended() {
        return mode == DatabaseWizard.MODE_SINGLE;
    }

    /**
     * Copies the console's values into the fields; the range fields, the record table and the
     * value combo are filled only in single mode. The type combo is set last for both modes.
     */
    private void populateFields(final ObjectEditor editor) {
        nameField.setText(editor.getConsole().getName());
        extraField.setText(editor.getConsole().getExtra());
        aliasField.setText(editor.getConsole().getAlias());
        sizeField.setText(String.valueOf(editor.getConsole().getSize()));
        if (isExtended()) {
            Order nodeData = editor.getPrimaryNode().getFilter();
            Section activeData = editor.getActiveData();
            columnEditor.loadRecords(nodeData, activeData);
            minField.setText(String.valueOf(editor.getConsole().getMin()));
            maxField.setText(String.valueOf(editor.getConsole().getMax()));
            stepField.setText(String.valueOf(editor.getConsole().getStep()));
            precisionField.setText(String.valueOf(editor.getConsole().getPrecision()));
            int typeCode = editor.getConsole().getTypeCode();
            // Precision is read-only when the type code's description equals either of two fixed
            // labels, and editable for any other type.
            if (ItemRecord.describeCode(typeCode, editor.isAddMode()).equals(decodeString(""))
                    || ItemRecord.describeCode(typeCode, editor.isAddMode()).equals(decodeString(""))) {
                precisionField.setEditable(false);
            } else {
                precisionField.setEditable(true);
            }
            ModelRepository explorer = editor.getExplorerModel();
            Object[] values = explorer != null ? explorer.getSections() : new Object[]{};
            // The combo list holds two fixed entries followed by the explorer's sections; with 3
            // sections it has 5 entries, and the sections sit at indexes 2 to 4. With no explorer
            // model it holds only the two fixed entries.
            Object[] columnsArray = new Object[values.length + 2];
            columnsArray[0] = decodeString("");
            columnsArray[1] = decodeString("");
            for (int i = 0; i < values.length; i++) {
                columnsArray[i + 2] = values[i];
            }
            valueCombo.setModel(new DefaultComboBoxModel(columnsArray));
            // Source index 1 selects an entry by the active data's title. Source index 2 with
            // active data selects the section that matches its height and ticks the option check
            // box. Source index 0 leaves the selection as it was.
            if (editor.getSourceIndex() == 1) {
                if (editor.getActiveData().getTitle() == decodeString("")) {
                    valueCombo.setSelectedItem(decodeString(""));
                } else {
                    valueCombo.setSelectedItem(editor.getActiveData().getTitle());
                }
            } else if (editor.getSourceIndex() == 2 && editor.getActiveData() != null) {
                valueCombo.setSelectedItem(editor.getExplorerModel().findSectionByHeight(editor.getActiveData().getHeight()));
                optionCheckBox.setSelected(true);
            }

            updateButtonStates();
        }
        typeCombo.setSelectedItem(ItemRecord.describeCode(editor.getConsole().getTypeCode(), editor.isAddMode()));
    }

    /**
     * Everything is enabled first and then disabled as a group when the source index is 0, so the
     * buttons never keep a state left over from the previously shown item.
     */
    private void updateButtonStates() {
        ObjectEditor editor = getModel();
        addButton.setEnabled(true);
        removeButton.setEnabled(true);
        valueCombo.setEnabled(true);
        applyButton.setEnabled(true);
        if (editor.getSourceIndex() == 0) {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            valueCombo.setEnabled(false);
            applyButton.setEnabled(false);
        }
    }

    /**
     * Prepares the query for the given database and reads the result-set metadata without
     * executing it. JDBC columns are numbered from 1 and the array from 0: a query with 3 columns
     * fills descriptors 0 to 2 from columns 1 to 3. On any exception the editor's columns are left
     * unchanged.
     */
    private static void loadColumnMetadata(ObjectEditor editor, String query, String database) {
        try {
            PreparedStatement pstmt = editor.getExplorer().createAccessor(database).prepare(query).getPreparedStatement();
            ResultSetMetaData rsmeta = pstmt.getMetaData();
            int count2 = rsmeta.getColumnCount();
            ColumnDescriptor[] columnDescriptor = new ColumnDescriptor[count2];
            for (int i = 0; i < count2; i++) {
                columnDescriptor[i] = new ColumnDescriptor(rsmeta.getColumnName(i + 1), rsmeta.getColumnTypeName(i + 1));
            }
            editor.setColumns(columnDescriptor);
            pstmt.close();
        } catch (Exception e) {
        }
    }

    /**
     * Runs on grid selection changes and from notifyBeforeDisplay with a null event. A negative
     * view index means no row is selected, and nothing changes.
     */
    public void valueChanged(ListSelectionEvent e) {
        int selectedIndex = wizard.getGrid().getSelectedViewIndex();
        if (selectedIndex < 0) {
            return;
        }
        try {
            // The item being left is saved unless the page is reloading. A save error is shown,
            // but the switch still goes ahead, so the rejected input is dropped when the fields
            // reload.
            if (!updating) {
                saveToModel();
            }
        } catch (Exception e2) {
            NarrowOptionPane.showErrorDialog(wizard.getFrame(), e2.getMessage());
        }
        model = wizard.getGrid().getSelectedItem();
        reloadFields();
        // The status text shows the 1-based row position; view index 0 is shown as 1, followed by
        // the selected item's table name.
        statusLabel.setText(decodeString("") + (selectedIndex + 1)
                + decodeString("") + model.getTableName() + "");
    }

    /**
     * These static accessors give the listener classes wired in addListeners access to the page's
     * private fields and methods.
     */
    static JCheckBox getOptionCheckBox(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.optionCheckBox;
    }

    static ObjectEditor getEditorModel(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.getModel();
    }

    static JComboBox getValueCombo(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.valueCombo;
    }

    static void saveAndRefresh(ColumnSettingsPage columnSettingsPage) {
        columnSettingsPage.saveAndRefresh();
    }

    static ObjectEditor getCurrentModel(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.model;
    }

    static ModelTable getColumnEditor(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.columnEditor;
    }

    static ObjectPickerDialogs getPickerDialogs(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.pickerDialogs;
    }

    static void refreshFromModel(ColumnSettingsPage columnSettingsPage) {
        columnSettingsPage.reloadFields();
    }

    static JComboBox getTypeComboBox(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.typeCombo;
    }

    static boolean isExtendedPage(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.isExtended();
    }

    static DatabaseWizard getWizard(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.wizard;
    }

    static String chooseSaveFile(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.chooseFile();
    }

    static JTextField getNameField(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.nameField;
    }

    static JTextField getAliasField(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.aliasField;
    }

    static JTextField getExtraField(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.extraField;
    }

    static Window getOwnerWindow(ColumnSettingsPage columnSettingsPage) {
        return columnSettingsPage.ownerWindow;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(String encoded) {
        // Works on a copy of the characters, XORing each one with a key picked from a five-entry
        // cycle.
        char[] decodedChars = encoded.toCharArray();
        int rounds = decodedChars.length;
        boolean evenLength = rounds != 1;
        int index = 0;
        // evenLength is false only for a one-character input. Then the condition is always true
        // and the break after the first pass stops the loop, so each path handles every index
        // once. A zero-length input skips the loop.
        while (evenLength ? index < rounds : true) {
            int key;
            // The key repeats every five characters by position: index 7 uses the same key as
            // index 2.
            switch (index % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 14;
                    break;
            }
            decodedChars[index] ^= (char) key;
            index++;
            if (!evenLength) {
                break;
            }
        }
        return new String(decodedChars);
    }
}
