/*
 * Lets the user pick a table and a column filter for each model in a database wizard, and shows
 * and edits that filter's settings. When a grid row is selected, valueChanged first saves the
 * previous model's edits, then loads column metadata for the new model, refreshes the combos,
 * value editors and column table, and sets the title. Control state depends on the model's primary
 * node and its filter. Edits are written back from the combo editors by commitEditorValues, and
 * validateData requires every model to have both a primary node and a filter. Listeners are
 * attached once, on the first setMode call.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.editor.component.DetailTable;
import com.alvino.hpl.editor.component.HistoryComboBox;
import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TableModel2;
import com.alvino.hpl.ui.ModelItemComboBox;
import com.alvino.hpl.ui.ObjectComboBox;
import com.alvino.hpl.util.ColumnTypeMapper;
import com.alvino.hpl.util.ServerInfoReport;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import com.alvino.ifxstudio.util.AALabel;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.SpinEditField;
import com.alvino.ifxstudio.util.TableSorter;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColumnPage extends JPanel implements WizardPage,
    ListSelectionListener {
  /**
   * Current model shown by the page; allowToGoBack sets it to null, so the next saveEdits has
   * nothing to write.
   */
  private ObjectEditor model = null;
  Border raisedBorder = ServerStudioUtils.createRaisedBevelBorder();
  private DatabaseWizard wizard;
  private int mode;
  /**
   * Three decoded entries that make up the type combo; shared by every instance through typeModel.
   */
  static Object[] comboItems =
  { decodeText(""),
    decodeText(""),
    decodeText("") };
  /**
   * Components shown only while the type combo holds one particular entry; updateControlState
   * switches them together, and hintLabel takes the opposite visibility.
   */
  Vector hiddenComponents = new Vector();
  /**
   * Search name of the filter last loaded by applyModel.
   */
  String lastType;
  GridBagLayout detailLayout = new GridBagLayout();
  GridBagLayout contentLayout = new GridBagLayout();
  BorderLayout spareBorderLayout = new BorderLayout();
  GridBagLayout fieldLayout = new GridBagLayout();
  BorderLayout mainLayout = new BorderLayout();
  JSplitPane splitPane = new JSplitPane();
  JLabel primaryLabel = new JLabel();
  JLabel secondaryLabel = new JLabel();
  JScrollPane unusedScroll = new JScrollPane();
  JScrollPane outerScroll = new JScrollPane();
  JPanel contentPanel = new JPanel();
  AALabel titleLabel = new AALabel();
  JPanel unusedPanel = new JPanel();
  JComboBox typeCombo = new JComboBox();
  JLabel typeLabel = new JLabel();
  JLabel sizeLabel = new JLabel();
  SpinEditField sizeField = new SpinEditField();
  JPanel fieldsPanel = new JPanel();
  JLabel spacerLabel = new JLabel();
  JPanel detailPanel = new JPanel();
  JLabel lowerLabel = new JLabel();
  JLabel upperLabel = new JLabel();
  JLabel hintLabel = new JLabel();
  HistoryComboBox upperEditor = new HistoryComboBox();
  HistoryComboBox lowerEditor = new HistoryComboBox();
  JScrollPane tableScroll = new JScrollPane();
  DetailTable columnTable = new DetailTable();
  ModelItemComboBox columnCombo = new ModelItemComboBox();
  ObjectComboBox tableCombo = new ObjectComboBox();
  JButton addButton = new JButton();
  JButton removeButton = new JButton();
  ObjectPickerDialogs pickerDialogs = new ObjectPickerDialogs();
  JButton lookupButton = new JButton();
  JButton runButton = new JButton();
  /**
   * Built from comboItems; DefaultComboBoxModel selects the first entry of a non-empty array, so
   * the type combo always starts with a selection.
   */
  DefaultComboBoxModel typeModel = new DefaultComboBoxModel(comboItems);
  /**
   * Listeners kept in fields so they can be detached while a combo is set from code, which stops
   * those updates from running the user handlers.
   */
  ActionListener columnListener;
  ActionListener tableListener;
  ActionListener runListener;
  ActionListener typeListener;
  /**
   * Shared control height taken from the GUI defaults; used for the preferred and minimum size of
   * every combo and field.
   */
  int fieldHeight = GUIDefaults.getFieldHeight();
  /**
   * Layout errors are printed rather than thrown, so the page is still created if buildUi or
   * initHiddenList fails.
   */
  public ColumnPage() {
    try {
      buildUi();
      initHiddenList();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out a single scroll pane holding a GridBag panel: a title row, a detail panel with the
   * table and column combos plus the value editors, the column table, and a bottom row with the
   * size field and run button.
   */
  private void buildUi() throws Exception {
    setLayout(mainLayout);
    outerScroll.setBorder(null);
    add(outerScroll, decodeText(""));
    typeCombo.setModel(typeModel);
    contentPanel.setLayout(contentLayout);
    titleLabel.setOpaque(true);
    titleLabel.setText(decodeText(""));
    outerScroll.getViewport().add(contentPanel, null);
    // Both scroll bars are turned off, so the fixed 600x300 preferred size of the content panel
    // sets the shown area.
    outerScroll.setVerticalScrollBarPolicy(
        javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    outerScroll.setHorizontalScrollBarPolicy(
        javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    contentPanel.setPreferredSize(new Dimension(600, 300));
    contentPanel.add(titleLabel,
                     new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 10, 5, 0), 0, 0));
    detailPanel.setLayout(detailLayout);
    contentPanel.add(detailPanel,
                     new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 5, 5, 0), 0, 0));
    fieldsPanel.setLayout(fieldLayout);
    detailPanel.add(fieldsPanel,
                    new GridBagConstraints(0, 1, 9, 1, 2.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 0, 5, 5), 0, 0));
    primaryLabel.setText(decodeText(""));
    addButton.setText(decodeText(""));
    removeButton.setText(decodeText(""));
    secondaryLabel.setText(decodeText(""));
    tableCombo.setMinimumSize(new Dimension(180, fieldHeight));
    tableCombo.setPreferredSize(new Dimension(180, fieldHeight));
    columnCombo.setMinimumSize(new Dimension(180, fieldHeight));
    columnCombo.setPreferredSize(new Dimension(180, fieldHeight));
    typeCombo.setMinimumSize(new Dimension(160, fieldHeight));
    typeCombo.setPreferredSize(new Dimension(160, fieldHeight));
    typeLabel.setText(decodeText(""));
    spacerLabel.setText(" ");
    fieldsPanel.add(primaryLabel,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 5, 5), 0, 0));
    fieldsPanel.add(tableCombo,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 5, 5), 0, 0));
    fieldsPanel.add(addButton,
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 5, 5), 0, 0));
    // The spacer spans three rows with weight 1.0 in both directions, taking the spare width so
    // the combos and buttons stay packed at the left.
    fieldsPanel.add(spacerLabel,
                    new GridBagConstraints(3, 0, 1, 3, 1.0, 1.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.BOTH,
                                           new Insets(0, 0, 0, 0), 0, 0));
    fieldsPanel.add(secondaryLabel,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 5, 5), 0, 0));
    fieldsPanel.add(columnCombo,
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 5, 5), 0, 0));
    fieldsPanel.add(removeButton,
                    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 5, 5), 0, 0));
    fieldsPanel.add(typeLabel,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 5, 5), 0, 0));
    fieldsPanel.add(typeCombo,
                    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 5, 5), 0, 0));
    // detailPanel was already added at gridy 1; Swing removes a component from its parent before
    // adding it again, so these row-3 constraints replace the earlier ones.
    contentPanel.add(detailPanel,
                     new GridBagConstraints(0, 3, 7, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 10, 5, 0), 0, 0));
    lowerLabel.setText(decodeText(""));
    detailPanel.add(lowerLabel,
                    new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 5, 0), 0, 0));
    lowerEditor.setMinimumSize(new Dimension(120, fieldHeight));
    lowerEditor.setPreferredSize(new Dimension(120, fieldHeight));
    detailPanel.add(lowerEditor,
                    new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 15, 5, 0), 0, 0));
    hintLabel.setText(decodeText(""));
    upperLabel.setText(decodeText(""));
    upperEditor.setPreferredSize(new Dimension(120, fieldHeight));
    upperEditor.setMinimumSize(new Dimension(120, fieldHeight));
    detailPanel.add(upperLabel,
                    new GridBagConstraints(4, 3, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 15, 5, 0), 0, 0));
    detailPanel.add(upperEditor,
                    new GridBagConstraints(5, 3, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 15, 5, 0), 0, 0));
    lookupButton.setText(decodeText(""));
    detailPanel.add(lookupButton,
                    new GridBagConstraints(6, 3, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 15, 5, 0), 0, 0));
    // The column table sits in its own scroll pane at gridy 5 with weight 1.0 both ways, so it
    // takes all leftover space.
    tableScroll.getViewport().add(columnTable, null);
    columnTable.setRowHeight(GUIDefaults.getTableRowHeight(23));
    contentPanel.add(tableScroll,
                     new GridBagConstraints(0, 5, 7, 1, 1.0, 1.0,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(0, 10, 0, 5), 0, 0));
    sizeLabel.setText(decodeText(""));
    contentPanel.add(sizeLabel,
                     new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 10, 5, 0), 0, 0));
    sizeField.setMinimumSize(new Dimension(80, fieldHeight));
    sizeField.setPreferredSize(new Dimension(80, fieldHeight));
    contentPanel.add(sizeField,
                     new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 5, 0), 0, 0));
    runButton.setText(decodeText(""));
    contentPanel.add(runButton,
                     new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 5, 0), 0, 0));
    // Wraps the table in a sorter with sorting turned off, which keeps rows in model order.
    TableSorter.decorateTable(columnTable).enableSorting(false);
  }

  /**
   * Sets table edit mode 1 for MODE_SINGLE and 2 for any other value. Listeners are attached only
   * when columnListener is still null, so repeated calls do not register duplicate handlers.
   */
  public void setMode(int mode) {
    this.mode = mode;
    columnTable.setEditMode(DatabaseWizard.MODE_SINGLE == mode ? 1 : 2);
    if (this.columnListener == null) {
      attachListeners();
    }
  }

  /**
   * Makes the title bold and fills hiddenComponents with the value editors, their labels and the
   * lookup button.
   */
  private void initHiddenList() {
    Font titleFont = titleLabel.getFont();
    titleLabel.setFont(titleFont.deriveFont(Font.BOLD));
    hiddenComponents.add(lowerLabel);
    hiddenComponents.add(lowerEditor);
    hiddenComponents.add(upperLabel);
    hiddenComponents.add(upperEditor);
    hiddenComponents.add(lookupButton);
  }

  /**
   * Each listener receives this page, and reaches its private state through the static helpers at
   * the end of the class.
   */
  private void attachListeners() {
    columnListener = new ItemSelectListener(this);
    columnCombo.addActionListener(columnListener);
    tableListener = new ComboSelectionListener(this);
    tableCombo.addActionListener(tableListener);
    runListener = new RunActionListener(this);
    runButton.addActionListener(runListener);
    lowerEditor.addFocusListener(new LowerFocusListener(this));
    upperEditor.addFocusListener(new UpperFocusListener(this));
    addButton.addActionListener(new AddActionListener(this));
    removeButton.addActionListener(new ModelChooseListener(this));
    typeListener = new SaveActionListener(this);
    typeCombo.addActionListener(typeListener);
    lookupButton.addActionListener(new LookupActionListener(this));
  }

  /**
   * Precondition for most callers: a model has been set by valueChanged, or calls on the result
   * throw NullPointerException.
   */
  private ObjectEditor getModel() {
    return this.model;
  }

  /**
   * Adjusts the state of components based upon the presences of a filter.
   */
  private void updateControlState() {
    // Requires a current model; a null result throws NullPointerException at the next call.
    ObjectEditor result = getModel();
    addButton.setVisible(false);
    removeButton.setVisible(false);
    TableModel2 primaryNode = result.getPrimaryNode();
    Order order = null;
    if (null != primaryNode) {
      order = primaryNode.getFilter();
    }
    // With a filter present, the type, size and value controls are enabled first. The value
    // editors and lookup button are then narrowed to the one search name that matches a fixed
    // text.
    if (null != result.getPrimaryNode() &&
        null != result.getPrimaryNode().getFilter()) {
      typeCombo.setEnabled(true);
      sizeField.setEnabled(true);
      lowerEditor.setEnabled(true);
      upperEditor.setEnabled(true);
      lookupButton.setEnabled(true);
      String condition =
          result.getPrimaryNode().getFilter().getSearchName();
      boolean enabled = condition.equals(decodeText(""));
      lowerEditor.setEnabled(enabled);
      upperEditor.setEnabled(enabled);
      lookupButton.setEnabled(enabled);
    }
    else {
      typeCombo.setEnabled(false);
      sizeField.setEnabled(false);
      lowerEditor.setEnabled(false);
      upperEditor.setEnabled(false);
      lookupButton.setEnabled(false);
    }
    // Listeners are removed around setSelectedItem so that selecting from code does not run the
    // selection handlers.
    if (null != primaryNode) {
      tableCombo.removeActionListener(tableListener);
      tableCombo.setSelectedItem(primaryNode);
      tableCombo.addActionListener(tableListener);
    }
    if (null != order) {
      columnCombo.removeActionListener(columnListener);
      columnCombo.setSelectedItem(order);
      columnCombo.addActionListener(columnListener);
    }
    // getSelectedItem is not null here, because typeModel starts with its first entry selected.
    boolean state =
        typeCombo.getSelectedItem().equals(decodeText(""));
    Object[] components = hiddenComponents.toArray();
    for (int i = 0; components.length > i; i++) {
      ( (Component) components[i]).setVisible(state);
    }
    hintLabel.setVisible(!state);
  }

  public void setWizard(DatabaseWizard parent) {
    this.wizard = parent;
  }

  /**
   * @see com.alvino.ifxstudio.util.WizardPage#getComponent()
   */
  public Component getComponent() {
    return this;
  }

  /**
   * Returns the hint text indicating the current object which the user is editing.
   *
   * @see com.alvino.ifxstudio.util.WizardPage#getHintText()
   */
  public String getHintText() {
    // With more than one grid row a fixed text is returned. Otherwise the text is built from the
    // single model's type label, with its title added when the title is non-null and differs from
    // a fixed text.
    if (wizard.getGrid().getRowCount() > 1) {
      return decodeText("");
    }
    ItemRecord descriptor = getModel().getModel();
    String label = descriptor.getTitle();
    if (null != label && !decodeText("").equals(label)) {
      return
          decodeText("") + descriptor.getTypeLabel() + decodeText("") +
          label;
    }
    else {
      return decodeText("")+descriptor.getTypeLabel() + decodeText("");
    }
  }

  /**
   * Check to ensure that a relation <i>and</i> column filter are specified
   * for each model produced by the wizard.
   *
   * @see com.alvino.ifxstudio.util.WizardPage#validateData()
   */
  public void validateData() throws Exception {
    // A disabled wizard skips all checks.
    if (! (wizard.isEnabled())) {
      return;
    }
    // Row validation runs with the argument 16 before the per-model checks.
    wizard.rowModel.validate(2 * 8);
    ObjectEditor[] models = wizard.getGrid().getAllItems();
    // The first model without a primary node or a filter is selected in the grid, and the
    // exception message ends with its 1-based position; for example, a missing filter on the third
    // model gives 3.
    for (int i = 0; i < models.length; i++) {
      ObjectEditor model = models[i];
      TableModel2 relation = model.getPrimaryNode();
      if (null == relation) {
        wizard.getGrid().selectItem(model);
        throw new Exception(
            decodeText("") + (i + 1));
      }
      Order filter = relation.getFilter();
      if (null == filter) {
        wizard.getGrid().selectItem(model);
        throw new Exception(
            decodeText("") + (i + 1));
      }
    }
  }

  /**
   * Calls Swing's look-and-feel refresh, then has the wizard refresh its pages. The null check
   * covers calls made during construction, before setWizard.
   */
  public void updateUI() {
    super.updateUI();
    if (null != wizard) {
      wizard.refreshPages(this);
    }
  }

  /**
   * Save edits which have been entered into the UI for the current model.
   *
   * @throws Exception thrown if the edits cannot be saved
   */
  private void saveEdits() throws Exception {
    // Stops any active cell edit first, so a value still being typed in the column table reaches
    // the table model before the combo values are read.
    pickerDialogs.stopCellEditing(columnTable);
    if (null == model) {
      return;
    }
    if (getModel() == null) {
      return;
    }
    commitEditorValues();
  }

  /**
   * Reads the editors' current text rather than the selected items, so a typed name counts even if
   * it was never committed to the combo. The value is cast to String, so the editors must return
   * strings.
   */
  private void commitEditorValues() {
    Object value = tableCombo.getEditor().getItem();
    // Save the model name if one was entered
    if (isValidText(value)) {
      // The name is written only when the model has a primary node; otherwise the text is dropped.
      TableModel2 table = getModel().getPrimaryNode();
      if (null != table) {
        table.setName( (String) value);
      }
    }
    value = columnCombo.getEditor().getItem();
    // Save the column filter if one was entered
    if (isValidText(value)) {
      // The code is written only when both the primary node and its filter exist.
      TableModel2 table = getModel().getPrimaryNode();
      if (null != table && null != table.getFilter()) {
        table.getFilter().setCode( (String) value);
      }
    }
  }

  /**
   * Rejects null, the empty string and one fixed decoded text.
   */
  private boolean isValidText(Object value) {
    return null != value && !"".equals(value) &&
        !decodeText("").equals(value);
  }

  /**
   * A save failure is shown in an error dialog, but the wizard is still told of the page change.
   */
  public void performAction() throws Exception {
    try {
      saveEdits();
    }
    catch (Exception e) {
      NarrowOptionPane.showErrorDialog(wizard.getFrame(), e.
                                       getMessage());
    }
    wizard.onPageChange(this);
  }

  /**
   * Restores the stored divider location, then loads the grid's current selection; the event
   * argument is not used by valueChanged, so null is accepted.
   */
  public void notifyBeforeDisplay() {
    splitPane.setDividerLocation(wizard.defaultWidth);
    valueChanged(null);
  }

  /**
   * @see com.alvino.ifxstudio.util.WizardPage#getPageProperty(String)
   */
  public Object getPageProperty(String property) {
    return null;
  }

  /**
   * @see com.alvino.ifxstudio.util.WizardPage#setRelativePages(WizardPage[])
   */
  public void setRelativePages(WizardPage[] pages) {
  }

  /**
   * @see com.alvino.ifxstudio.util.WizardPage#getIcon()
   */
  public ImageIcon getIcon() {
    return null;
  }

  public String[] getButtonNames() {
    return null;
  }

  /**
   * Hides the grid's controls; a button is shown only when it has text.
   *
   * @see com.alvino.ifxstudio.util.WizardPage#shouldBeVisible(javax.swing.JButton)
   */
  public boolean shouldBeVisible(JButton button) {
    // Each call also deactivates the wizard document and hides both grid controls. It returns true
    // only for buttons whose text is not empty.
    wizard.document.setActive(false);
    wizard.getGrid().primaryControl.setVisible(false);
    wizard.getGrid().secondaryControl.setVisible(false);
    return !button.getText().equals("");
  }

  /**
   * @see com.alvino.ifxstudio.util.WizardPage#allowToGoBack()
   */
  public void allowToGoBack() throws Exception {
    // Saves pending edits, then drops the model so later saves find nothing to write.
    saveEdits();
    model = null;
  }

  /**
   * Loads columns only when the model has no value under a fixed key. In multiple mode, kind 0
   * reads them from the primary target's table metadata, and other kinds prepare the owner name as
   * a query against the source name database. In single mode they come from the secondary target.
   * It then builds column models, groups columns, supplies a session when there is no explorer,
   * and loads the combo options. Errors are printed and not thrown.
   */
  private void loadColumnMetadata() {
    try {
      ObjectEditor model = getModel();
      Object primaryNode = model.getValue(decodeText(""));
      if (DatabaseWizard.MODE_MULTIPLE == getMode() && null == primaryNode) {
        if (model.getKindIndex() == 0) {
          DatabaseObject table = model.resolvePrimaryTarget().getDatabaseObject();
          // Each table column becomes a descriptor with its name, type definition, generic type
          // code and length, in table order.
          TEColumn[] columns = new IfxTableMetaData(table).getColumnList();
          ColumnDescriptor[] attrs = new ColumnDescriptor[columns.length];
          for (int i = 0; i < attrs.length; i++) {
            DataType informixType = columns[i].getColumnType();
            attrs[i] = new ColumnDescriptor(columns[i].getName(),
                                            informixType.getTypeDefinition(),
                                            informixType.getGenericTypeCode(),
                                            informixType.getLength());
          }
          model.setColumns(attrs);
        }
        else {
          String query = model.getOwnerName();
          String database = model.getSourceName();
          loadColumns(model, query, database);
        }
      }
      else if (null == primaryNode) {
        DatabaseObject table = model.resolveSecondaryTarget().getDatabaseObject();
        TEColumn[] columns = new IfxTableMetaData(table).getColumnList();
        ColumnDescriptor[] attrs = new ColumnDescriptor[columns.length];
        for (int i = 0; i < attrs.length; i++) {
          DataType informixType = columns[i].getColumnType();
          attrs[i] = new ColumnDescriptor(columns[i].getName(),
                                          informixType.getTypeDefinition(),
                                          informixType.getGenericTypeCode(),
                                          informixType.getLength());
        }
        model.setColumns(attrs);
      }
      // Column models and groups are rebuilt only when columns were just loaded, so a model that
      // already has its value keeps its existing groups.
      if (null == primaryNode) {
        model.buildColumnModels();
        ColumnTypeMapper.assignColumnGroups( (TableModel2) model.getValue(
            decodeText("")),
                                            model.getColumns());
      }
      try {
        // The session comes from the primary target's accessor when it has a database object,
        // otherwise from the secondary target's. The grid editor is initialised only in this
        // branch.
        if (null == model.getExplorer()) {
          if (model.resolvePrimaryTarget() != null &&
              model.resolvePrimaryTarget().getDatabaseObject() != null) {
            model.setSession(model.resolvePrimaryTarget().getDatabaseObject().
                                   getAccessor().
                                   getSession());
          }
          else if (model.resolveSecondaryTarget() != null &&
                   model.resolveSecondaryTarget().getDatabaseObject() != null) {
            model.setSession(model.resolveSecondaryTarget().getDatabaseObject().getAccessor().
                             getSession());
          }
          wizard.getGrid().initEditor();
        }
        // Both combos get their options from the same repository returned by the explorer.
        tableCombo.setOptions(model.getExplorer().getOrLoadModel());
        columnCombo.loadItems(model.getExplorer().getOrLoadModel());
      }
      catch (SQLException ex1) {
        ex1.printStackTrace();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Updates control state, then fills the panels from the model. Any exception is discarded, so a
   * failure leaves the panels partly updated.
   */
  private void refreshPanels() {
    try {
      ObjectEditor model = getModel();
      updateFromModel(model);
      applyModel(model);
    }
    catch (Exception ex) {
        
    }
  }

  /**
   * Loads the value editor options and the column table. When a filter exists, it also copies the
   * filter's search name, item count, street and region values, table name and code into the
   * controls. The type combo listener is detached while its selection is set from code.
   */
  private void applyModel(ObjectEditor model) {
    TableModel2 primaryNode = model.getPrimaryNode();
    Order filter = null;
    if (null != primaryNode) {
      filter = primaryNode.getFilter();
    }
    try {
      ModelRepository explorer = model.getExplorer().getOrLoadModel();
      upperEditor.setOptions(explorer.getRecords());
      lowerEditor.setOptions(explorer.getRecords());
    }
    catch (SQLException ex2) {
        ex2.printStackTrace();
    }
    columnTable.loadData(model.getColumns(), primaryNode);
    columnTable.getModel().addTableModelListener(new TableChangeListener(this));
    if (null != primaryNode && null != filter) {
      typeCombo.removeActionListener(typeListener);
      typeCombo.setSelectedItem(filter.getSearchName());
      typeCombo.addActionListener(typeListener);
      lastType = filter.getSearchName();
      // The size field shows the filter's item count as decimal text, for example 25 as "25".
      sizeField.setText(String.valueOf(filter.itemCount()));
      // Street and region values are turned into SQL literal text before they are shown in the
      // editors.
      upperEditor.setSelectedItem(
          ServerInfoReport.toSqlLiteral(filter.getStreet()));
      lowerEditor.setSelectedItem(
          ServerInfoReport.toSqlLiteral(filter.getRegion()));
      tableCombo.getEditor().setItem(primaryNode.getName());
      columnCombo.getEditor().setItem(filter.getCode());
    }
  }

  /**
   * Only updates control state; the model argument is not used.
   */
  private void updateFromModel(ObjectEditor model) {
    updateControlState();
  }

  /**
   * Prepares the query and reads the columns from the statement's ResultSetMetaData without
   * executing it. JDBC column indexes start at 1, hence i + 1: array slot 0 takes column 1.
   */
  private static void loadColumns(ObjectEditor model, String query,
                                  String database) {
    try {
      DatabaseAccessor accessor = model.getExplorer().createAccessor(database);
      ResultSetMetaData metaData = accessor.prepare(query).
          getPreparedStatement().getMetaData();
      ColumnDescriptor[] myModel = new ColumnDescriptor[
          metaData.getColumnCount()];
      for (int i = 0; i < myModel.length; i++) {
        // A column whose type cannot be read is printed and its slot left null, so the array keeps
        // its full length.
        try {
          DataType informixType =
              ServerStudioUtils.createInformixType(accessor, metaData, i + 1);
          myModel[i] = new ColumnDescriptor(
              metaData.getColumnName(i + 1),
              informixType.getTypeDefinition(),
              informixType.getGenericTypeCode(),
              informixType.getLength());
        }
        catch (SQLException ex1) {
          ex1.printStackTrace();
        }
      }
      model.setColumns(myModel);
    }
    catch (Exception ex) {
      // Any failure to reach the database or prepare the query leaves the model with an empty
      // column array instead of none.
      model.setColumns(new ColumnDescriptor[0]);
    }
  }

  /**
   * Stores the current divider location in the wizard, which notifyBeforeDisplay later reads back.
   */
  private void updateSplitPosition() {
    if (null != wizard) {
      wizard.defaultWidth = splitPane.getDividerLocation();
    }
  }


  public int getMode() {
    return mode;
  }

  /**
   * Save the current edits, show the currently selected model and update the
   * UI.
   *
   * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent)
   */
  public void valueChanged(ListSelectionEvent e) {
    // The view index is taken from the wizard grid, not from the event, so both
    // notifyBeforeDisplay and selection events take this path.
    int index = wizard.getGrid().getSelectedViewIndex();
    // Nothing to show when no row is selected.
    if (index < 0) {
      return;
    }
    try {
      // Saves the edits of the model being left before switching, because commitEditorValues reads
      // the combo editors, which still hold that model's text. A save error is shown, and the
      // switch still goes ahead.
      saveEdits();
    }
    catch (Exception ex) {
      NarrowOptionPane.showErrorDialog(wizard.getFrame(),
                              ex.getMessage());
    }
    model = wizard.getGrid().getSelectedItem();
    ObjectEditor currentModel = getModel();
    loadColumnMetadata();
    refreshPanels();
    // The title shows a 1-based row number; view index 0 is shown as 1, followed by the table
    // name.
    titleLabel.setText(decodeText("") + (index + 1) + decodeText("") +
                       currentModel.getTableName()+ "");
  }

  /**
   * Static helpers give the listener classes in this package access to private members; each one
   * forwards to the matching private method of the page it is given.
   */
  static ObjectEditor modelOf(ColumnPage page) {
    return page.getModel();
  }

  static void commitFromEditors(ColumnPage page) {
    page.commitEditorValues();
  }

  static void refreshSelection(ColumnPage page) {
    page.updateControlState();
  }

  static void refreshDisplay(ColumnPage page) {
    page.refreshPanels();
  }
	/**
	 * Rebuilds a literal's text by XOR-ing each character with one of five fixed constants chosen
	 * by its position modulo 5, so positions 0 and 5 use the same constant. XOR undoes itself, so
	 * applying the routine twice returns the input.
	 */
	private static String decodeText(String text) {
		char keys[]=text.toCharArray(); int keyLength = keys.length;
		int i=0;
		while(i < keyLength){ char c=keys[i];
		switch(i % 5){case 0: c^=0x17; break; case 1: c^=0x47;
		break; case 2: c^=0x31; break; case 3: c^=0x58;
		break; default: c^=0x09;} keys[i]=c; i++; }
		return new String(keys); }
}
