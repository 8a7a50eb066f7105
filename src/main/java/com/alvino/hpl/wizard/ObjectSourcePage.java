/*
 * A Swing wizard page that lets the user choose where the grid's selected row gets its data: a
 * database object picked by login profile, database, object type and name, or a SQL script typed
 * into an editor or loaded from a file. valueChanged is the hub. It commits the page's controls
 * into the previous ObjectEditor through commitSelection, takes the grid's newly selected item as
 * currentItem, and refills the controls through setSelection, setObject and refreshLists. Almost
 * every method reads or writes the shared fields session, accessor, selectedObject and
 * lastNodeName. onObjectSelected clears selectedObject, so callers that need it afterwards assign
 * it again. validateData and performAction are wizard callbacks that commit first and then check
 * or propagate the rows.
 */
package com.alvino.hpl.wizard;

import com.alvino.common.Folders;
import com.alvino.dbtools.ColumnMappingTableModel;
import com.alvino.dbtools.FolderItem;
import com.alvino.dbtools.InformixDataEditorModule;
import com.alvino.dbtools.ObjectEditor;
import com.alvino.dbtools.SelectionItem;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.RoutineModel;
import com.alvino.hpl.ui.DatabaseComboBox;
import com.alvino.hpl.ui.FieldTable;
import com.alvino.hpl.ui.ItemComboEditor;
import com.alvino.hpl.ui.NameComboBoxEditor;
import com.alvino.hpl.ui.WrappedItemRenderer;
import com.alvino.hpl.ui.WrappedValueRenderer;
import com.alvino.hpl.wizard.util.PairCellRenderer;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.AALabel;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import com.alvino.ifxstudio.util.JFileChooserExt;
import com.alvino.ifxstudio.util.LoginProfileComboBox;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ObjectSourcePage extends JPanel implements WizardPage, ListSelectionListener {
	/**
	 * Set to true only for the duration of valueChanged and reset in its finally block, so it is
	 * true only while the page is being reloaded for a new grid row.
	 */
	private boolean updating = false;

	/**
	 * Holds three object-type options that refreshObjectTypes builds for types 1, 4 and 12.
	 * applyObjectSelection maps an object of type 1 to slot 0, type 4 to slot 1 and any other type
	 * to slot 2. The entries stay null until refreshObjectTypes runs with a non-null accessor.
	 */
	private ObjectSelectorOption[] objectOptions = new ObjectSelectorOption[3];

	private DatabaseWizard wizard;

	/** current selection */
	private SelectionItem selection;
	/** selected object */
	private DatabaseObject selectedObject;
	/** current session */
	private DatabaseSession session;
	/** current accessor */
	private DatabaseAccessor accessor;
	SelectionItem lastSelection;
	/** current row item */
	private ObjectEditor currentItem = null;
	/** page type */
	private int pageType;
	/** last node name */
	private String lastNodeName = "";

	LoginProfileComboBox profileCombo = new LoginProfileComboBox();
	DatabaseComboBox databaseCombo = new DatabaseComboBox();
	JLabel profileLabel = new JLabel();
	JComboBox objectCombo = new JComboBox();

	JButton editObjectButton = new JButton();
	JButton createObjectButton = new JButton();

	JButton searchButton = new JButton();

	JLabel titleLabel = new JLabel();

	JPanel resultPanel = new JPanel();

	JPanel objectPanel = new JPanel();
	JScrollPane leftScroll = new JScrollPane();
	JList resultList = new JList();
	JScrollPane resultScroll = new JScrollPane();
	JRadioButton scriptRadio = new JRadioButton();
	JRadioButton objectRadio = new JRadioButton();
	ButtonGroup radioGroup = new ButtonGroup();
	GridBagLayout gridLayout = new GridBagLayout();
	JPanel mainPanel = new JPanel();
	AALabel stepLabel = new AALabel();
	GridBagLayout mainLayout = new GridBagLayout();
	BorderLayout borderLayout = new BorderLayout();
	JPanel editorBottomPanel = new JPanel();
	GridBagLayout tableLayout = new GridBagLayout();

	private JLabel spacerLabel = new JLabel();

	private JPanel scriptPanel = new JPanel();

	private GridBagLayout scriptLayout = new GridBagLayout();

	private JButton editorButton = new JButton();

	private JButton validateButton = new JButton(decodeText(""));

	private JPanel buttonPanel = new JPanel();

	private TextEditor scriptEditor = ConfigurationManager.createTextEditor(decodeText(""));
	/**
	 * The scrollable wrapper around scriptEditor. This wrapper, not the editor itself, is what
	 * buildLayout places in scriptPanel and what updateVisibility focuses.
	 */
	private JComponent scriptScroll = ConfigurationManager.makeScrollableEditor(this.scriptEditor);

	private GridBagLayout bottomLayout = new GridBagLayout();

	private GridBagLayout filterLayout = new GridBagLayout();

	private JLabel filterLabel = new JLabel();

	private GrayOutTextField readOnlyField = new GrayOutTextField();

	private JTextField nameField;

	JPanel sidePanel;

	JButton addButton = new JButton(decodeText(""));
	JButton removeButton = new JButton(decodeText(""));
	JButton addRowsButton = new JButton();

	/**
	 * Its rows come from the current item's key definition in setSelection. commitSelection stops
	 * any cell edit in it first so a half-typed value is not lost.
	 */
	FieldTable resultTable = new FieldTable(true);

	public static final String DEFAULT_LABEL = "";

	public static final String DEFAULT_NAME = "";

	public static final String DEFAULT_VALUE = "";

	public final PairCellRenderer pageData = new PairCellRenderer();

	/**
	 * Used by commitSelection to end any active cell edit in resultTable before values are read.
	 */
	private ObjectPickerDialogs validator = new ObjectPickerDialogs();

	JComboBox tableCombo = new JComboBox();
	JComboBox routineCombo = new JComboBox();
	/**
	 * Kept in a field so refreshLists can detach it while it replaces tableCombo's model and
	 * attach it again afterwards. This keeps the model swap from being handled as a user choice.
	 */
	private ActionListener comboListener;

	JLabel tableLabel = new JLabel(decodeText(""));

	JLabel modelLabel = new JLabel();
	JLabel fieldLabel = new JLabel();
	JLabel procedureLabel = new JLabel();
	JLabel nameLabel = new JLabel(decodeText(""));

	JTextField objectNameField = new JTextField();

	JRadioButton ownerRadio = new JRadioButton();
	JRadioButton defaultRadio = new JRadioButton(null, null, true);

	private JPanel pagePanel = new JPanel();

	private JPanel radioPanel = new JPanel();

	private ButtonGroup radioGroup2 = new ButtonGroup();
	private JPanel tablePanel = new JPanel();
	private JPanel routinePanel = new JPanel();

	private JPanel scriptButtonPanel = new JPanel();

	private JPanel routineRowPanel = new JPanel();
	private GridBagLayout buttonLayout = new GridBagLayout();

	private JPanel radioRowPanel = new JPanel();

	private ButtonGroup radioGroup3 = new ButtonGroup();

	int fieldHeight = GUIDefaults.getFieldHeight();

	/**
	 * Multiplies the fixed 161-pixel combo widths in buildLayout. For example, a factor of 1.5
	 * gives (int)(161 * 1.5) = 241 pixels.
	 */
	float fontScale = GUIDefaults.getFontScaleFactor();

	/**
	 * Attached to objectNameField's document in buildLayout, so it sees every programmatic setText
	 * as well as typing.
	 */
	private DocumentListener documentListener = new DocumentChangeListener(this);

	/**
	 * Reentrancy guard for onProfileChanged. Combo changes made inside that method fire the
	 * profile listener again, and the guard makes those nested calls return at once.
	 */
	private boolean updatingProfile;

	/**
	 * Builds the components, then wires the combo editors and listeners, then sets the initial
	 * enabled states. Any exception is printed and swallowed, so the page may come up only partly
	 * built. wizard stays null until setWizard is called, and every method that reaches
	 * this.wizard depends on that call.
	 */
	public ObjectSourcePage(int pageType) {
		super();

		this.pageType = pageType;

		try {
			buildLayout();
			setupListeners();
			updateEnabledStates();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setupListeners() {
		// routineCombo is made editable with a name editor, while tableCombo only gets a custom
		// editor and renderer and is left non-editable.
		this.routineCombo.setRenderer(new WrappedItemRenderer());
		this.routineCombo.setEditor(new NameComboBoxEditor());
		this.routineCombo.setEditable(true);

		this.tableCombo.setRenderer(new WrappedValueRenderer());
		this.tableCombo.setEditor(new ItemComboEditor());

		this.defaultRadio.addActionListener(new DefaultRadioListener(this));
		this.ownerRadio.addActionListener(new SourceRadioListener(this));

		this.comboListener = new SaveEntryListener(this);
		this.tableCombo.addActionListener(this.comboListener);
		this.routineCombo.addActionListener(new DetailSelectionListener(this));
		this.addButton.addActionListener(new AddButtonListener(this));
		this.removeButton.addActionListener(new RemoveButtonListener(this));
		this.addRowsButton.addActionListener(new AddRowsButtonListener(this));
	}

	/**
	 * Enables or disables the wizard and sets the modified flag of every row item to the same
	 * value. Other classes reach it through setBusy.
	 */
	private void setEditing(boolean editing) {
		this.wizard.setEnabled(editing);
		ObjectEditor[] items = this.wizard.rowModel.getItems();
		for (int i = 0; i < items.length; i++) {
			items[i].setModified(editing);
		}
	}

	private ObjectEditor getCurrentItem() {
		return this.currentItem;
	}

	/**
	 * Loads the page from a database object or from none. With null, the page is cleared; if the
	 * item has an explorer, its base session and accessor are used, and the database is the item's
	 * source name or else the accessor's current one. With an object, the wizard must first
	 * confirm the connection, otherwise the page is cleared and disabled. In both cases the steps
	 * run in a fixed order: databases are loaded before one is selected, and object types are
	 * rebuilt before index 0 is chosen, because refreshObjectTypes replaces the combo's model.
	 */
	public void setObject(final DatabaseObject o) {
		this.selectedObject = o;

		// Shows the body of the item's RoutineModel value in the script editor, or empty text when
		// the item or its value is absent.
		ObjectEditor item = getCurrentItem();
		if (item != null) {
			RoutineModel fd = (RoutineModel) item.getValue((Object) decodeText(""));
			this.scriptEditor.setText(fd != null ? fd.getBody() : "");
		} else {
			this.scriptEditor.setText("");
		}

		if (o == null) {
			this.session = null;
			this.accessor = null;
			this.databaseCombo.removeAllItems();
			this.profileCombo.setSelectedItem(decodeText(""));
			this.objectCombo.removeAllItems();
			updateEnabledStates();
			if (item.getExplorer() == null) {
				refreshLists(item);
				return;
			}
			this.session = item.getExplorer().getBaseSession();
			this.accessor = item.getExplorer().getBaseAccessor();
			refreshDatabases();
			this.profileCombo.setSelectedItem(profileNameOf(this.session));
			String dbName;
			if (item.getSourceName() == null) {
				dbName = this.accessor.getDatabase();
			} else {
				dbName = item.getSourceName();
			}
			this.databaseCombo.setSelectedItem(dbName);
			refreshObjectTypes();
			// Index 0 selects the first option, the one built for object type 1. onObjectSelected
			// then copies its name into objectNameField and clears selectedObject.
			this.objectCombo.setSelectedIndex(0);
			onObjectSelected(null);
			refreshLists(item);
			applyObjectSelection(item, o);
			updateVisibility();
			updateEnabledStates();
			return;
		}

		// ensureConnected is asked about the object's own accessor. On failure, session and
		// accessor stay null, so updateEnabledStates disables every session-dependent control.
		if (!this.wizard.ensureConnected(o.getAccessor())) {
			this.session = null;
			this.accessor = null;
			this.databaseCombo.removeAllItems();
			this.profileCombo.setSelectedItem(decodeText(""));
			this.objectCombo.removeAllItems();
			updateEnabledStates();
			return;
		}
		this.session = o.getAccessor().getSession();
		this.accessor = o.getAccessor();
		// Only an item without an explorer takes the object's session. Items with an explorer keep
		// the explorer's session.
		if (item.getExplorer() == null) {
			item.setSession(this.session);
		}

		refreshDatabases();

		this.profileCombo.setSelectedItem(profileNameOf(this.session));
		String db = o.getDatabase();
		this.databaseCombo.setSelectedItem(db);
		refreshObjectTypes();
		this.objectCombo.setSelectedIndex(0);
		onObjectSelected(null);
		// Assigned again because the onObjectSelected call just above sets selectedObject to null.
		// The accessor is also re-read from the object.
		this.selectedObject = o;
		this.accessor = o.getAccessor();

		applyObjectSelection(item, o);
		updateVisibility();
		updateEnabledStates();
		refreshLists(item);
	}

	/**
	 * Makes the radios and combos match the item's kind. Kind 1 switches to script mode and, when
	 * a routine model exists, selects it in tableCombo and shows its body. Kind 0 with an object
	 * switches to object mode and picks the option slot from the object's type. The second radio
	 * pair then mirrors the item's model: an active model selects ownerRadio, an inactive one
	 * selects defaultRadio.
	 */
	private void applyObjectSelection(ObjectEditor item, final DatabaseObject o) {
		if ((item.getKindIndex() == 1) || (item.getKindIndex() == 1)) {
			this.scriptRadio.setSelected(true);
			if (item.getKindIndex() == 1) {
				RoutineModel rt = item.getPropertiesNode();
				if (rt != null) {
					this.tableCombo.setSelectedItem(rt);
					this.scriptEditor.setText(rt.getBody());
				}
			}
		} else if ((item.getKindIndex() == 0) && (o != null)) {
			ObjectSelectorOption osel;
			// Type 1 maps to slot 0 and type 4 to slot 1, matching the order in which
			// refreshObjectTypes fills objectOptions. Any other type uses slot 2.
			if (o.getType() == 1) {
				osel = this.objectOptions[0];
			} else if (o.getType() == 4) {
				osel = this.objectOptions[1];
			} else {
				osel = this.objectOptions[2];
			}
			this.objectCombo.setSelectedItem(osel);
			// onObjectSelected clears the selected object, so it is set again afterwards
			this.selectedObject = o;
			onObjectSelected(null);
			this.selectedObject = o;
			this.objectRadio.setSelected(true);
		}

		ObjectEditor item2 = getCurrentItem();
		ItemRecord nod = item2.getModel();

		if ((item2 != null) && (nod != null)) {
			this.defaultRadio.setSelected(!nod.isActive());
			this.ownerRadio.setSelected(nod.isActive());
		}
	}

	/**
	 * sets the selection item
	 */
	public void setSelection(SelectionItem selection) {
		// Stores the selection and fills resultTable with the item's key definition. It then
		// defaults to the first object type in object mode and hands the DatabaseObject stored
		// under objectKey to setObject. A missing selection, or a property that is not a
		// DatabaseObject, takes the setObject(null) path. This method depends on currentItem
		// already being set, which valueChanged does before calling it.
		this.selection = selection;
		ObjectEditor item = getCurrentItem();
		this.resultTable.setRows(item.getKeyDefinition());

		ObjectSelectorOption osel = this.objectOptions[0];
		this.objectCombo.setSelectedItem(osel);
		// Fills the name field from whatever selectedObject held before this call and then clears
		// it. setObject below assigns the object again.
		onObjectSelected(null);

		this.objectRadio.setSelected(true);
		updateVisibility();

		if ((this.selection != null)
				&& this.selection.getProperty(SelectionItem.objectKey) instanceof DatabaseObject) {
			setObject((DatabaseObject) this.selection.getProperty(SelectionItem.objectKey));
		} else {
			setObject(null);
		}
	}

	/**
	 * Rebuilds routineCombo and tableCombo from the item's ModelRepository. Each model has two
	 * fixed leading entries followed by the repository's groups or owners. For example, three
	 * groups give five entries, and group i sits at index i + 2. A null repository leaves only the
	 * two fixed entries.
	 */
	private void refreshLists(ObjectEditor item) {
		ModelRepository ddx = item.getExplorerModel();

		Object[] groups = (ddx != null) ? ddx.getGroupArray() : new Object[] {};
		Object[] groupItems = new Object[groups.length + 2];

		groupItems[0] = decodeText("");
		groupItems[1] = decodeText("");

		for (int i = 0; i < groups.length; i++) {
			groupItems[i + 2] = groups[i];
		}

		this.routineCombo.setModel(new DefaultComboBoxModel(groupItems));

		// A key definition with index -1 has no repository group behind it, so one of the two
		// fixed leading entries is selected instead.
		if (item.getKeyDefinition().getIndex() == -1) {
			if (decodeText("").equals(item.getKeyDefinition().getName())) {
				this.routineCombo.setSelectedItem(decodeText(""));
			} else {
				this.routineCombo.setSelectedItem(decodeText(""));
			}
		} else {
			// Looks the group up by name and stores the repository's own instance in the item, so
			// setSelectedItem matches an element of the new combo model.
			Book g = (ddx != null) ? ddx.findGroup(item.getKeyDefinition().getName()) : null;
			if (g != null) {
				item.setKeyDefinition(g);
				this.routineCombo.setSelectedItem(g);
			}
		}

		// The listener is removed before the model is replaced and added back after, so installing
		// the owner list does not trigger it.
		this.tableCombo.removeActionListener(this.comboListener);
		Object[] tab = (ddx != null) ? ddx.getOwners() : new Object[] {};
		Object[] ownerItems = new Object[tab.length + 2];

		ownerItems[0] = decodeText("");
		ownerItems[1] = decodeText("");

		for (int i = 0; i < tab.length; i++) {
			ownerItems[i + 2] = tab[i];
		}

		this.tableCombo.setModel(new DefaultComboBoxModel(ownerItems));
		this.tableCombo.addActionListener(this.comboListener);

		RoutineModel rt = item.getPropertiesNode();
		if ((rt != null) && (item.getKindIndex() == 1)) {
			// When the kind is 1, the item's routine model is replaced by the repository owner
			// with the same name, if one exists, so the item and the combo refer to the same
			// instance.
			RoutineModel rt2 = (ddx != null) ? ddx.findOwner(rt.getName()) : null;
			if (rt2 != null) {
				item.setPropertiesNode(rt2);
				rt = rt2;
			}
			this.tableCombo.setSelectedItem(rt);
		} else if ((item.getKindIndex() == 1) || (item.getKindIndex() == 1)) {
			onSourceChanged(null);
		}
	}

	public Component getComponent() {
		return this;
	}

	public void setWizard(DatabaseWizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * Returns the optional hint string
	 */
	public String getHintText() {
		return decodeText("");
	}

	/**
	 * Commits the visible controls first so the checks see current values. It then checks kind-1
	 * names, runs each grid item's own validation, and finally validates the row model with level
	 * 1 in multiple mode and level 2 otherwise. The first failure propagates to the wizard.
	 */
	public void validateData() throws Exception {
		commitSelection();
		validateItems();
		validateRows();

		if (this.wizard.mode == DatabaseWizard.MODE_MULTIPLE) {
			this.wizard.rowModel.validate(1);
		} else {
			this.wizard.rowModel.validate(2);
		}
	}

	/**
	 * For every kind-1 row, requires a non-blank properties-node name. Any exception for a row
	 * selects that row in the grid and is rethrown with the row's 1-based position. For example, a
	 * failure on the third item reports 3.
	 */
	private void validateItems() throws Exception {
		ObjectEditor[] items = this.wizard.rowModel.getItems();

		for (int i = 0; i < items.length; i++) {
			ObjectEditor f = items[i];
			try {
				String nam;

				if (f.getKindIndex() == 1) {
					nam = f.getPropertiesNode().getName();
					if (decodeText("").equals(nam) || "".equals(nam)) {
						throw new Exception(decodeText(""));
					}
				}
			} catch (Exception ex) {
				this.wizard.getGrid().selectItem(f);
				throw new Exception(
						decodeText("") + (i + 1)
								+ decodeText("") + ex.getMessage());
			}
		}
	}

	/**
	 * Commit errors are only shown, and only while the wizard is enabled; they are not rethrown,
	 * so the wizard is still notified of the page change. The grid then rebuilds its items from
	 * their objects and repaints.
	 */
	public void performAction() throws Exception {

		try {
			commitSelection();
		} catch (Exception e) {
			if (this.wizard.isEnabled()) {
				NarrowOptionPane.showErrorDialog(this.wizard.getFrame(), e.getMessage());
			}
		}

		this.wizard.onPageChange(this);
		this.wizard.getGrid().updateItemsFromObjects();
		this.wizard.getGrid().fireTableChanged();
	}

	// called before page displayed
	public void notifyBeforeDisplay() {
		// The object and script radios are shown only in multiple mode. syncRows updates script
		// bodies before the panels are arranged, and valueChanged(null) then loads the grid's
		// currently selected row.
		boolean transMode = (this.wizard.mode == DatabaseWizard.MODE_MULTIPLE);
		this.objectRadio.setVisible(transMode);
		this.scriptRadio.setVisible(transMode);
		syncRows();
		updateVisibility();
		valueChanged(null);
	}

	/**
	 * objectPanel and scriptPanel share one grid cell, and exactly one of them is shown. Single
	 * mode or the object radio shows objectPanel; otherwise the script radio shows scriptPanel.
	 * Layout and focus work runs only when a panel actually changes visibility.
	 */
	private void updateVisibility() {
		if (this.wizard.mode == DatabaseWizard.MODE_SINGLE || this.objectRadio.isSelected()) {
			if (this.scriptPanel.isVisible()) {
				this.scriptPanel.setVisible(false);
			}
			if (!this.objectPanel.isVisible()) {
				this.objectPanel.setVisible(true);
				this.objectPanel.doLayout();
				this.mainPanel.doLayout();
			}
		} else if ((this.wizard.mode == DatabaseWizard.MODE_SINGLE)
				|| this.scriptRadio.isSelected()) {
			if (this.objectPanel.isVisible()) {
				this.objectPanel.setVisible(false);
			}
			if (!this.scriptPanel.isVisible()) {
				this.scriptPanel.setVisible(true);
				this.scriptScroll.requestFocus();
				this.mainPanel.doLayout();
			}
		}
		// Outside the full page type, the table combo and its label are always hidden, whatever
		// the mode.
		if (!isFullPage()) {
			this.tableCombo.setVisible(false);
			this.tableLabel.setVisible(false);
		}

	}

	public Object getPageProperty(final String name) {
		return null;
	}

	public void setRelativePages(final WizardPage[] pages) {
	}

	public ImageIcon getIcon() {
		return null;
	}

	public String[] getButtonNames() {
		return null;
	}

	/**
	 * Besides answering the question, this has a side effect whenever the wizard has a document:
	 * it disables the document and shows the grid's info label and model control. A button is
	 * hidden when its text is empty or matches one other fixed caption.
	 */
	public boolean shouldBeVisible(JButton button) {
		if (this.wizard != null && this.wizard.document != null) {
			this.wizard.document.setEnabled(false);
			this.wizard.getGrid().infoLabel.setVisible(true);
			this.wizard.getGrid().modelControl.setVisible(true);
		}

		return !decodeText("").equals(button.getText()) && !"".equals(button.getText());
	}

	public void allowToGoBack() throws Exception {
	}

	/**
	 * intialize Layout
	 */
	private void buildLayout() throws Exception {

		// initTitle must run first because it replaces stepLabel with a new instance. Every later
		// setting and the pagePanel placement apply to that new label. pagePanel, inside
		// leftScroll, stacks the step label, the source panel, the radio row and the routine
		// panel. resultPanel is not added to this page; chooseNode uses it as dialog content.
		initTitle();

		this.tableCombo.setMinimumSize(new Dimension(100, this.fieldHeight));
		this.tableCombo.setPreferredSize(new Dimension(100, this.fieldHeight));
		this.fieldLabel.setText(decodeText(""));

		this.buttonPanel.setLayout(this.filterLayout);

		this.setLayout(this.borderLayout);

		this.procedureLabel.setText(decodeText(""));
		this.stepLabel.setOpaque(true);
		this.stepLabel.setText(decodeText(""));

		this.mainPanel.setLayout(this.mainLayout);

		this.objectPanel.setLayout(this.tableLayout);
		// Both combos get the same scaled width so the connection row stays aligned at every font
		// scale.
		this.profileCombo.setMinimumSize(new Dimension((int) (161 * this.fontScale), this.fieldHeight));
		this.profileCombo.setPreferredSize(new Dimension((int) (161 * this.fontScale), this.fieldHeight));
		this.profileCombo.setBackground(UIManager.getColor(decodeText("")));

		this.databaseCombo.setMaximumSize(new Dimension(Short.MAX_VALUE, this.fieldHeight));
		this.databaseCombo.setMinimumSize(new Dimension((int) (161 * this.fontScale), this.fieldHeight));
		this.databaseCombo.setPreferredSize(new Dimension((int) (161 * this.fontScale), this.fieldHeight));
		this.databaseCombo.setBackground(UIManager.getColor(decodeText("")));

		this.editorBottomPanel.setLayout(this.bottomLayout);

		this.spacerLabel.setText(" ");

		this.modelLabel.setText(decodeText(""));

		this.scriptPanel.setLayout(this.scriptLayout);
		this.editorButton.setMargin(new Insets(0, 4, 0, 4));
		this.editorButton.setText(decodeText(""));
		this.editorButton.addActionListener(new EditButtonListener(this));

		this.validateButton.setMargin(new Insets(0, 4, 0, 4));
		this.validateButton.setText(decodeText(""));
		this.validateButton.addActionListener(new ValidateButtonListener(this));

		this.scriptScroll.setPreferredSize(new Dimension(3, 40));
		this.scriptScroll.setMinimumSize(new Dimension(22, 40));

		this.objectCombo.setMinimumSize(new Dimension(195, this.fieldHeight));
		this.objectCombo.setPreferredSize(new Dimension(195, this.fieldHeight));
		this.filterLabel.setText(decodeText(""));

		this.readOnlyField.setEditable(false);
		this.readOnlyField.setMinimumSize(new Dimension(195, this.fieldHeight));
		this.readOnlyField.setPreferredSize(new Dimension(195, this.fieldHeight));

		this.removeButton.setMargin(new Insets(0, 4, 0, 4));
		this.addRowsButton.setMargin(new Insets(0, 4, 0, 4));

		this.radioGroup.add(this.objectRadio);
		this.radioGroup.add(this.scriptRadio);

		this.profileLabel.setText(decodeText(""));

		this.editObjectButton.setEnabled(false);
		this.editObjectButton.setMargin(new Insets(0, 8, 0, 8));
		this.editObjectButton.setText(decodeText(""));

		this.resultList.setCellRenderer(new ObjectListCellRenderer());
		this.objectCombo.setRenderer(new ObjectListCellRenderer());

		this.objectCombo.setBackground(UIManager.getColor(decodeText("")));

		// The database and object combos start disabled. updateEnabledStates enables them once a
		// session exists.
		this.databaseCombo.setEnabled(false);
		this.objectCombo.setEnabled(false);
		this.scriptRadio.setText(decodeText(""));

		this.scriptRadio.addActionListener(new ScriptRadioListener(this));

		this.objectRadio.setSelected(true);
		this.objectRadio.setText(decodeText(""));
		this.objectRadio.addActionListener(new ResetWizardListener(this));
		this.resultScroll.getViewport().add(this.resultList);

		this.editObjectButton.addActionListener(new EditObjectButtonListener(this));

		this.createObjectButton.setEnabled(false);
		this.createObjectButton.setMargin(new Insets(0, 8, 0, 8));
		this.createObjectButton.setText(decodeText(""));
		this.createObjectButton.addActionListener(new CreateObjectButtonListener(this));

		this.searchButton.setEnabled(false);
		this.searchButton.setMargin(new Insets(0, 8, 0, 8));
		this.searchButton.setText(decodeText(""));
		this.searchButton.addActionListener(new SearchButtonListener(this));

		// Profiles are loaded before the profile listener is attached, so filling the combo cannot
		// trigger onProfileChanged during construction.
		loadProfiles();

		this.profileCombo.addActionListener(new ProfileComboListener(this));

		this.databaseCombo.addActionListener(new DatabaseComboListener(this));

		this.objectCombo.addActionListener(new ObjectComboListener(this));

		this.pagePanel.setLayout(new GridBagLayout());
		this.pagePanel.add(this.stepLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

		this.radioPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.ownerRadio.setText(decodeText(""));
		this.defaultRadio.setText(decodeText(""));
		this.radioGroup2.add(this.ownerRadio);
		this.radioGroup2.add(this.defaultRadio);

		this.radioPanel.add(new JLabel(decodeText("")));
		this.radioPanel.add(this.defaultRadio);
		this.radioPanel.add(this.ownerRadio);

		this.tablePanel.setLayout(new GridBagLayout());

		TitledBorder border1 = null;
		if (isFullPage()) {
			border1 = BorderFactory.createTitledBorder(decodeText(""));
		} else {
			border1 = BorderFactory.createTitledBorder(decodeText(""));
		}
		this.tablePanel.setBorder(border1);

		JPanel connectionRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.tablePanel.add(connectionRow, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		connectionRow.add(new JLabel(decodeText("")));
		connectionRow.add(this.profileCombo);
		connectionRow.add(new JLabel(decodeText("")));
		connectionRow.add(this.databaseCombo);

		this.radioRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.tablePanel.add(this.radioRowPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.radioRowPanel.add(this.objectRadio);
		this.radioRowPanel.add(this.scriptRadio);

		this.radioGroup3.add(this.objectRadio);
		this.radioGroup3.add(this.scriptRadio);

		JPanel tableRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tableRow.add(this.tableLabel);
		tableRow.add(this.tableCombo);

		// These copies must follow the earlier preferred-size calls on profileLabel and
		// objectCombo, since they take their sizes from those components.
		this.tableLabel.setPreferredSize(new Dimension(this.profileLabel.getPreferredSize()));
		this.tableCombo.setPreferredSize(new Dimension(this.objectCombo.getPreferredSize()));

		this.tablePanel.add(tableRow, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.objectPanel.add(this.profileLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

		this.objectPanel.add(this.objectCombo, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 4), 0, 0));

		this.objectPanel.add(this.nameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		this.objectPanel.add(this.objectNameField, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 4), 0, 0));
		this.objectNameField.getDocument().addDocumentListener(this.documentListener);

		this.objectPanel.add(this.searchButton, new GridBagConstraints(4, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 0, 4), 0, 0));
		this.objectPanel.add(this.createObjectButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

		this.objectPanel.add(this.editObjectButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

		this.tablePanel.add(
				this.objectPanel, //
				new GridBagConstraints(0, 3, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.scriptPanel.add(new JLabel(decodeText("")), new GridBagConstraints(0, 0, 4, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

		this.scriptPanel.add(this.scriptScroll, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		this.scriptButtonPanel.setLayout(this.buttonLayout);

		this.scriptPanel.add(this.scriptButtonPanel, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));

		this.scriptButtonPanel.add(this.editorButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		this.scriptButtonPanel.add(this.validateButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		// scriptPanel takes the same cell (0, 3) as objectPanel and starts hidden.
		// updateVisibility later switches between the two.
		this.tablePanel.add(this.scriptPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.scriptPanel.setVisible(false);
		this.tablePanel.setMinimumSize(new Dimension(150, 210));
		this.pagePanel.add(this.tablePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

		this.routinePanel.setLayout(new GridBagLayout());

		TitledBorder border2 = null;
		if (isFullPage()) {
			border2 = BorderFactory.createTitledBorder(decodeText(""));
		} else {
			border2 = BorderFactory.createTitledBorder(decodeText(""));
		}
		this.routinePanel.setBorder(border2);

		this.routineRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.routineRowPanel.add(new JLabel(decodeText("")));
		this.routineRowPanel.add(this.routineCombo);
		this.routinePanel.add(this.routineRowPanel, new GridBagConstraints(0, 1, 7, 1, 5.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));

		this.routinePanel.add(
				new JScrollPane(this.resultTable), //
				new GridBagConstraints(0, 2, 5, 2, 1.0, 2.0, GridBagConstraints.NORTH,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		this.routinePanel.add(
				this.removeButton, //
				new GridBagConstraints(5, 2, 1, 1, 0, 0, GridBagConstraints.NORTH,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		this.addRowsButton.setText(decodeText(""));
		this.routinePanel.add(
				this.addRowsButton, //
				new GridBagConstraints(5, 3, 1, 1, 0, 0, GridBagConstraints.NORTH,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		// Sets per-column widths of 0, 12 and 20 characters for the key table.
		ServerStudioUtils.setColumnCharWidths(this.resultTable, new int[] { 0, 12, 20 });
		this.resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.resultTable.setRowHeight(GUIDefaults.getTableRowHeight(23));

		this.pagePanel.add(this.radioPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

		this.pagePanel.add(this.routinePanel, //
				new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

		this.leftScroll.getViewport().add(this.pagePanel);
		this.leftScroll.setBorder(null);

		this.add(this.leftScroll);

		// resultPanel is laid out here but only shown by chooseNode as the content of an option
		// dialog.
		this.resultPanel.setLayout(this.tableLayout);

		this.resultPanel.add(
				this.titleLabel, //
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 5), 0, 0));

		this.resultPanel.add(
				this.resultScroll, //
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(5, 0, 0, 0), 0, 0));
	}

	private boolean isFullPage() {
		return this.pageType == DatabaseWizard.MODE_MULTIPLE;
	}

	/**
	 * Replaces the stepLabel field with a new AALabel whose font is the bold version of the
	 * default.
	 */
	private void initTitle() {
		this.stepLabel = new AALabel();
		this.stepLabel.setFont(this.stepLabel.getFont().deriveFont(Font.BOLD));
	}

	/**
	 * Only direct children are visited. Text fields inside nested panels keep their state.
	 */
	void setTextFieldsEnabled(JComponent comp, boolean value) {
		for (int i = 0; i < comp.getComponentCount(); i++) {
			Component cz = comp.getComponent(i);
			if (cz instanceof JTextField) {
				((JTextField) cz).setEnabled(value);
			}
		}

	}

	/**
	 * A null profile list leaves the combo untouched, and any exception from the profile lookup is
	 * swallowed. During construction the session is still null, so the else branch runs.
	 */
	void loadProfiles() {
		try {
			LoginProfile[] list = ProfileManager.getAllProfiles();
			if (list == null)
				return;
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			for (LoginProfile profile : list) {
				model.addElement(profile.getProfileName());
			}

			// Position on current profile
			if (this.session != null) {
				this.profileCombo.setSelectedItem(profileNameOf(this.session));
			} else {
				model.insertElementAt(decodeText(""), 0);
				this.profileCombo.setSelectedItem(decodeText(""));
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Prefers the name from the session's profile object and falls back to the PROFILE_NAME
	 * session property. The session must not be null.
	 */
	String profileNameOf(final DatabaseSession session) {
		if (session.getProfile() != null) {
			return session.getProfile().getProfileName();
		}
		return (String) session.getProperty(DatabaseSession.PROFILE_NAME);
	}

	/**
	 * Requires a session and a current item. The item's own source name takes priority, and the
	 * session's current database is used only when the item has none.
	 */
	void refreshDatabases() {
		this.databaseCombo.loadDatabases(this.session);

		String pc;
		if (getCurrentItem().getSourceName() == null) {
			pc = this.session.getCurrentDatabase();
		} else {
			pc = getCurrentItem().getSourceName();
		}

		this.databaseCombo.setSelectedItem(pc);
	}

	/**
	 * Connects to the profile chosen in the combo. Nested calls, a missing profile or name, the
	 * placeholder entry, and the profile already in use all return early. On a new session, the
	 * accessor is recreated, selectedObject is cleared, the database and object-type lists are
	 * rebuilt, and the item is moved to the new session. The finally block always releases the
	 * guard, even on early returns.
	 */
	void onProfileChanged(final ActionEvent event) {
		if (this.updatingProfile) {
			return;
		}
		try {
			this.updatingProfile = true;
			LoginProfile pf = (LoginProfile) this.profileCombo.getSelectedItem();
			if (pf == null) {
				return;
			}
			String pr = pf.getProfileName();
			if (pr == null) {
				return;
			}
			if (decodeText("").equals(pr))
				return;
			if ((this.session != null)
					&& pr.equals(profileNameOf(this.session))) {
				return;
			}

			// The current session is passed along with the profile name and the value 97. A null
			// result leaves session, accessor and the lists as they were.
			DatabaseSession r2 = ConnectionManager.connect(pr, this.session, 97);

			if (r2 != null) {
				this.session = r2;
				refreshDatabases();
				this.selectedObject = null;
				this.accessor = this.session.createAccessor();
				refreshObjectTypes();
				updateEnabledStates();
				try {
					ObjectEditor editor = getCurrentItem();
					editor.setSession(this.session);
					refreshLists(editor);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// When the session has no resolvable context, both combos are cleared. The guard keeps
			// the resulting listener events from reconnecting.
			if (this.session != null && DatabaseSessionContext.resolveContext(this.session) == null) {
				this.profileCombo.setSelectedIndex(-1);
				this.databaseCombo.setSelectedIndex(-1);
			}
		} finally {
			this.updatingProfile = false;
		}
	}

	void refreshObjectTypes() {

		// Without an accessor, the previous options and combo model stay in place.
		if (this.accessor == null) {
			return;
		}

		this.objectOptions[0] = ServerStudioUtils.createObjectSelectorOption(1, this.accessor);
		this.objectOptions[1] = ServerStudioUtils.createObjectSelectorOption(4, this.accessor);
		this.objectOptions[2] = ServerStudioUtils.createObjectSelectorOption(12, this.accessor);
		// The new DefaultComboBoxModel selects its first option. onObjectSelected then updates the
		// name field to match.
		this.objectCombo.setModel(new DefaultComboBoxModel(this.objectOptions));
		onObjectSelected(null);
	}

	void onSearch(final ActionEvent e) {

		ObjectSelectorOption option = (ObjectSelectorOption) this.objectCombo.getSelectedItem();
		if (option == null) {
			return;
		}
		// A search starts when there is no accessor yet, or when the wizard confirms the
		// accessor's connection.
		if (this.accessor == null || this.wizard.ensureConnected(this.accessor)) {
			InformixStudioNodeFilter filter = new InformixStudioNodeFilter(option.getParent());
			option.getParent();
			// The search runs on a separate thread, so the event thread is not blocked while it
			// runs.
			Thread th = new Thread(new NodeSearchTask(this, filter));
			th.start();
		}
	}

	public SelectionItem getSelection() {
		return this.selection;
	}

	/**
	 * Makes selectedObject match the object type and the name typed by the user. When an object is
	 * already held and the field still shows the name it was resolved for, no lookup happens.
	 * Otherwise matching nodes are looked up by name under a wait cursor. Zero matches throws,
	 * several matches open the chooser, and exactly one match is taken directly. The result is
	 * wrapped in a new SelectionItem with a boolean property set, and it is rejected when its
	 * session has no resolvable context.
	 */
	void resolveSelection() throws Exception {
		ObjectSelectorOption option = (ObjectSelectorOption) this.objectCombo.getSelectedItem();
		if (option == null) {
			throw new Exception(decodeText(""));
		}
		String x = this.objectNameField.getText();
		// An empty name is rejected only when a lookup is needed. A held object whose name matches
		// the last resolution passes even if nothing else changed.
		if (this.selectedObject == null || !this.lastNodeName.equals(x)) {

			if ("".equals(x)) {
				throw new Exception(decodeText(""));
			}

			Cursor cur = getCursor();

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// For an option whose parent is a DatabaseObject, its accessor must be connected
			// before the lookup. A refusal throws an exception with no message.
			if (option.getParent() instanceof DatabaseObject) {
				DatabaseAccessor acc = ((DatabaseObject) option.getParent()).getAccessor();
				if (!this.wizard.ensureConnected(acc)) {
					throw new Exception();
				}
			}
			StudioNode nd[] = new InformixStudioNodeFilter(option.getParent()).getMatchingNodesByName(x);

			setCursor(cur);

			if (nd == null) {
				nd = new StudioNode[] {};
			}
			int cnt = nd.length;
			if (cnt == 0) {
				throw new Exception(decodeText(""));
			} else if (cnt > 1) {
				// chooseNode in mode 0 only sets selectedObject. A cancel throws an exception with
				// no message, which callers such as onEditObject ignore.
				if (!chooseNode(nd, 0)) {
					throw new Exception();
				}
				this.lastNodeName = x;
			} else {
				this.selectedObject = (DatabaseObject) nd[0];
			}
		}
		this.selection = new SelectionItem(this.selectedObject);
		this.selection.setBooleanProperty(decodeText(""), true);
		if (this.selectedObject != null && this.selectedObject.getAccessor() != null) {
			DatabaseSession session = this.selectedObject.getAccessor().getSession();
			if (session != null
					&& DatabaseSessionContext.resolveContext(session) == null) {

				throw new Exception(
						decodeText(""));
			}

		}
	}

	/**
	 * Resolution errors are ignored silently. Only a missing object after successful resolution
	 * produces a dialog before the workspace editor is opened with flag 136.
	 */
	void onEditObject(final ActionEvent e) {
		try {
			resolveSelection();
		} catch (Exception ex) {
			return;
		}
		if (this.selectedObject == null) {
			NarrowOptionPane.showErrorDialog(this.wizard.getFrame(),
					decodeText(""));
			return;
		}
		StudioApplication.getCurrentWorkspace().invokeObjectEditor(this.selectedObject, 136);
	}

	/**
	 * Requires a session. It asks the session to create an object of type 1 in the accessor's
	 * current database.
	 */
	void onCreateObject(final ActionEvent e) {
		if (this.session == null) {
			NarrowOptionPane.showErrorDialog(this.wizard.getFrame(),
					decodeText(""));
			return;
		}
		this.session.createDatabaseObject(1, this.accessor.getDatabase());
	}

	/**
	 * For each mode-1 row whose primary target is a database object, writes the object's built
	 * name into the body of the row's RoutineModel value. Failures are printed, and the loop
	 * continues.
	 */
	void syncRows() {
		int count = this.wizard.rowModel.getRowCount();

		for (int i = 0; i < count; i++) {
			ObjectEditor item = this.wizard.rowModel.getItem(i);
			if (item != null && item.getMode() == 1) {
				SelectionItem sel = item.resolvePrimaryTarget();

				if (sel != null && sel.isDatabaseObject()) {
					RoutineModel rt = (RoutineModel) item.getValue((Object) decodeText(""));
					try {
						rt.setBody(buildObjectName(sel.getDatabaseObject()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Fetches all nodes the filter allows under a wait cursor and restores the previous cursor
	 * afterwards. A fetch error is reported as an information message and treated as no matches.
	 * An empty result shows a message, and any result opens the chooser in mode 1.
	 */
	void searchNodes(final InformixStudioNodeFilter filter) {

		Cursor cursor2 = getCursor();

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		StudioNode[] matching = null;
		try {
			matching = filter.getAllNodeObjects();

		} catch (Exception e) {
			JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
					decodeText("") + e.getMessage(),
					StudioApplication.getTitle(), JOptionPane.INFORMATION_MESSAGE);
		}

		if (matching == null) {
			matching = new StudioNode[0];
		}

		if (matching.length == 0) {
			JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
					decodeText(""),
					StudioApplication.getTitle(), JOptionPane.INFORMATION_MESSAGE);
		} else {
			chooseNode(matching, 1);
		}

		setCursor(cursor2);
	}

	/**
	 * Shows the nodes in resultList with the first one preselected, inside an OK/Cancel dialog. It
	 * returns false on cancel or when nothing is selected, and otherwise stores the chosen object
	 * in selectedObject. Mode 1 is the search path: it also puts the name into objectNameField and
	 * commits the page. Mode 0 is the lookup path from resolveSelection and leaves the field
	 * alone.
	 */
	boolean chooseNode(final StudioNode[] matching, final int mode) {
		this.resultPanel.setPreferredSize(new Dimension(250, 200));
		this.resultList.setListData(matching);
		this.resultScroll.setPreferredSize(new Dimension(250, 170));

		this.resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.resultList.setSelectedIndex(0);
		this.resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.titleLabel.setText(decodeText(""));
		this.titleLabel.setHorizontalAlignment(SwingConstants.LEFT);

		String title = decodeText("");
		if (mode == 1) {
			title = decodeText("");
		}

		if (JOptionPane.showOptionDialog(StudioApplication.getCurrentFrame(),
				this.resultPanel, title, //
				JOptionPane.OK_CANCEL_OPTION, //
				JOptionPane.PLAIN_MESSAGE, null, null, null) != JOptionPane.OK_OPTION) {
			return false;
		}

		int res = this.resultList.getSelectedIndex();
		if (res < 0) {
			return false;
		}

		this.selectedObject = (DatabaseObject) this.resultList.getModel().getElementAt(res);

		// lastNodeName and the field text are both set to the chosen name, so the resolveSelection
		// run by commitSelection keeps selectedObject instead of looking the name up again. Commit
		// errors here are ignored.
		if (mode == 1 && this.objectCombo.getSelectedItem() != null) {
			this.lastNodeName = this.selectedObject.getName();
			this.objectNameField.setText(this.selectedObject.getName());
			try {
				commitSelection();
			} catch (Exception ignore) {
			}
		}

		return true;

	}

	/**
	 * Does nothing when the wizard cannot confirm the accessor's connection. It also does nothing
	 * when the combo already shows the item's source name, with a missing name treated as empty.
	 * Otherwise it switches the accessor to the chosen database and records that database on the
	 * item. If the switch fails, the combo is set back to the previous name and the error is
	 * shown.
	 */
	void onDatabaseChanged(final ActionEvent event) {
		ObjectEditor item = getCurrentItem();
		String ol = item.getSourceName();
		if (!this.wizard.ensureConnected(this.accessor)) {
			return;
		}
		if (this.accessor != null) {

			if (ol == null) {
				ol = "";
			}
			if (ol.equals(this.databaseCombo.getSelectedItem())) {
				return;
			}

			if (ol == null) {
				ol = this.accessor.getDatabase();
			}

			try {
				String ks = (String) this.databaseCombo.getSelectedItem();
				this.accessor.switchDatabase(ks);
				item.setSourceName(ks);
			} catch (Exception ex) {
				this.databaseCombo.setSelectedItem(ol);
				NarrowOptionPane.showErrorDialog(getParent(), ex.getMessage());
			}
		}
	}

	public void onStateChange(final boolean newState) {
	}

	/**
	 * commits values
	 */
	void commitSelection() throws Exception {

		// Stops table editing before any of the early returns, so a pending cell value always
		// lands in the model.
		this.validator.stopCellEditing(this.resultTable);

		// Without a current item, a session or an accessor there is nothing to write, and the
		// method returns without error.
		if (this.currentItem == null) {
			return;
		}

		if (this.session == null || this.accessor == null) {
			return;
		}

		ObjectEditor item = getCurrentItem();
		if (item == null) {
			return;
		}

		// In script mode, only mode-1 items are written. The column mapping is cleared, the chosen
		// database is stored, and the SQL is prepared before it is stored as the owner name. A
		// prepare failure therefore throws before the item receives the new text.
		if (this.scriptRadio.isSelected()) {
			if (item.getMode() == 1) {
				item.setColumnMapping((ColumnMappingTableModel) null);
				item.setSourceName((String) this.databaseCombo.getSelectedItem());

				String sql = this.scriptEditor.getText();
				prepareScript(sql);
				item.setOwnerName(sql);
			}
		} else if (this.objectRadio.isSelected()) {

			if (item == null) {
				throw new Exception(decodeText(""));
			}
			// In object mode, the object is resolved first, and its errors propagate to the
			// caller. The item's source name is then taken from the object's database.
			resolveSelection();
			SelectionItem newSelection = new SelectionItem(this.selectedObject);
			item.setSourceName(this.selectedObject.getDatabase());

			// Mode-1 items keep the object as their primary target and other modes as their
			// secondary target. The item is reset only when the object differs by identity from
			// the one already held, so choosing the same object again keeps the row's other
			// settings.
			if (item.getMode() == 1) {
				Object obj2;
				if (item.resolvePrimaryTarget() == null) {
					obj2 = null;
				} else {
					obj2 = item.resolvePrimaryTarget().getDatabaseObject();
				}

				if (newSelection.getDatabaseObject() != obj2) {
					item.reset();
				}
				item.setPrimaryTarget(newSelection);
			} else {
				Object obj2;
				if (item.resolveSecondaryTarget() == null) {
					obj2 = null;
				} else {
					obj2 = item.resolveSecondaryTarget().getDatabaseObject();
				}

				if (newSelection.getDatabaseObject() != obj2) {
					item.reset();
				}
				item.setSecondaryTarget(newSelection);
			}

			// A kind other than 0 also resets the item, since object mode applies to kind 0.
			if (item.getKindIndex() != 0) {
				item.reset();
			}

			// The owner name is the qualified object name, or empty text for a FolderItem.
			// Clearing the column mapping afterwards means the mapping is always rebuilt for the
			// new source.
			item.setOwnerName(buildObjectName(this.selectedObject));

			item.setColumnMapping((ColumnMappingTableModel) null);
		}

		updateEnabledStates();
	}

	/**
	 * validate the data
	 */
	private void validateRows() throws Exception {

		// Runs each grid item's own validation in order. The first failure selects that item in
		// the grid and is rethrown with its 1-based position and the original message.
		ObjectEditor[] items = this.wizard.getGrid().getAllItems();

		int i = 0;
		while (i < items.length) {
			items[i].getKeyDefinition();
			try {
				items[i].validate();
				i++;
			} catch (Exception xcp) {
				this.wizard.getGrid().selectItem(items[i]);
				throw new Exception(
						decodeText("") + (i + 1)
								+ decodeText("") + xcp.getMessage());
			}

		}
	}

	/**
	 * A FolderItem yields empty text. Any other object yields a fixed prefix followed by its name,
	 * with the owner and a separator inserted before the name when the owner is non-empty. For
	 * example, owner abc and name orders give prefix, abc, separator, orders. Without an owner,
	 * the result is just prefix followed by orders.
	 */
	String buildObjectName(DatabaseObject item) {
		if (item instanceof FolderItem) {
			return "";
		}
		String tableName = decodeText("");
		if (item.getOwner() != null && item.getOwner().length() > 0) {
			return tableName + "" + item.getOwner() + decodeText("") + item.getName();
		}
		return tableName + item.getName();
	}

	void onObjectSelected(final ActionEvent event) {
		ObjectSelectorOption option = (ObjectSelectorOption) this.objectCombo.getSelectedItem();

		if (option == null) {
			return;
		}

		// An option whose parent has no filter cannot be searched. An error is shown, and
		// selectedObject is left unchanged.
		if (option.getParent().getFilter() == null) {
			JOptionPane.showMessageDialog(this, //
					decodeText(""),
					StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {
			// A held object puts its own name in the field and records it as resolved. Otherwise
			// the field shows the option's selectable object, by name for a DatabaseObject and by
			// caption for anything else. lastNodeName is then cleared so the next resolveSelection
			// looks the name up.
			if (this.selectedObject != null) {

				this.objectNameField.setText(this.selectedObject.getName());
				this.lastNodeName = this.selectedObject.getName();

			} else {
				if (option.getSelectableObject() instanceof DatabaseObject) {
					this.objectNameField.setText(((DatabaseObject) option
							.getSelectableObject()).getName());
				} else {
					this.objectNameField.setText(option.getSelectableObject().getCaption());
				}
				this.lastNodeName = "";
			}

		} catch (Exception e) {
		}
		// Every path past the filter check ends with selectedObject cleared. Callers such as
		// setObject and applyObjectSelection assign it again afterwards.
		this.selectedObject = null;

		updateEnabledStates();

	}

	/**
	 * A label width above 150 is replaced by 61. For example, 200 becomes 61, while 150 is kept.
	 * Only direct JLabel and JTextField children are resized.
	 */
	void resizeLabels(JComponent panel, int labelWidth, int fieldWidth) {
		Component[] component;
		component = panel.getComponents();

		if (labelWidth > 150) {
			labelWidth = 61;
		}
		if (component == null)
			return;
		for (int i = 0; i < component.length; i++) {
			if (component[i] instanceof JLabel) {
				((JLabel) component[i]).setMinimumSize(new Dimension(labelWidth, this.fieldHeight));
				((JLabel) component[i]).setPreferredSize(new Dimension(labelWidth, this.fieldHeight));
				((JLabel) component[i]).invalidate();

			} else if (component[i] instanceof JTextField) {
				((JTextField) component[i]).setMinimumSize(new Dimension(fieldWidth, this.fieldHeight));
				((JTextField) component[i]).setPreferredSize(new Dimension(fieldWidth, this.fieldHeight));
				((JTextField) component[i]).invalidate();
			}

		}

	}

	void updateEnabledStates() {
		int type = 0;

		try {
			ObjectSelectorOption option = (ObjectSelectorOption) this.objectCombo.getSelectedItem();
			type = 0;
			if (option != null) {
				// The type comes from the selected option's selectable object. Any failure,
				// including an object that is not a DatabaseObject, leaves the type at 0.
				type = ((DatabaseObject) option.getSelectableObject()).getType();
			}
		} catch (Exception e) {
		}

		try {
			this.scriptRadio.setEnabled(this.session != null);
			this.objectRadio.setEnabled(this.session != null);
			// Every control requires a session. The search, create, edit, object combo and name
			// field also require object mode, and the create button is enabled only for object
			// type 1.
			this.searchButton.setEnabled(this.objectRadio.isSelected()
					&& this.session != null);
			this.createObjectButton.setEnabled(this.session != null && type == 1
					&& this.objectRadio.isSelected());
			this.editObjectButton.setEnabled(this.objectRadio.isSelected() && this.session != null);
			this.databaseCombo.setEnabled(this.session != null);
			this.objectCombo.setEnabled(this.objectRadio.isSelected() && this.session != null);

			this.objectNameField.setEnabled(this.objectRadio.isSelected() && this.session != null);
		} catch (Exception e) {
		}
	}

	/**
	 * Blank SQL and a missing current item are skipped. The accessor comes from the primary
	 * target's object when there is one, and from the page otherwise. It is switched to the item's
	 * source database before the statement is prepared, and the prepare runs only when the wizard
	 * confirms the connection. Errors propagate to commitSelection or onValidateScript.
	 */
	private void prepareScript(String sql) throws Exception {
		if (sql == null || sql.length() == 0) {
			return;
		}

		ObjectEditor item = getCurrentItem();
		if (item == null)
			return;

		DatabaseAccessor accesor;
		if (item.resolvePrimaryTarget() != null) {
			accesor = ((DatabaseObject) item.resolvePrimaryTarget().getProperty(SelectionItem.objectKey)).getAccessor();
		} else {
			accesor = this.accessor;
		}
		if (item.getSourceName() != null) {
			accesor.switchDatabase(item.getSourceName());
		}

		if (accesor != null && this.wizard.ensureConnected(accesor)) {
			accesor.prepare(sql);
		}
	}

	/**
	 * Same effect as onTypeChanged: panels and enabled states are recalculated from the current
	 * radios and session.
	 */
	void onSourceChanged(final ActionEvent e) {
		updateVisibility();
		updateEnabledStates();
	}

	void onTypeChanged(final ActionEvent e) {
		updateVisibility();
		updateEnabledStates();
	}

	/**
	 * Swing also calls updateUI from the JPanel constructor, before setWizard has run, so the null
	 * check is needed.
	 */
	public void updateUI() {
		super.updateUI();
		if (this.wizard != null) {
			this.wizard.refreshPages(this);
		}
	}

	void onMousePressed(final MouseEvent e) {
	}

	void onAction(final ActionEvent event) {
	}

	void onMouseReleased(final MouseEvent event) {
	}

	/**
	 * A prepare failure is printed and shown as an error dialog. Success shows an information
	 * message.
	 */
	void onValidateScript(final ActionEvent event) {

		try {
			prepareScript(this.scriptEditor.getText());
		} catch (Exception e) {
			e.printStackTrace();
			NarrowOptionPane.showErrorDialog(this.wizard.getFrame(), e.getMessage());
			return;
		}

		JOptionPane.showMessageDialog(this.wizard.getFrame(), //
				decodeText(""),
				StudioApplication.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}

	void onLoadScript(final ActionEvent event) {
		// The chooser starts in the studio scripts folder. A remembered unload path, when present,
		// replaces that folder as the starting directory.
		JFileChooserExt chooser = new JFileChooserExt(Folders.get(Folders.STUDIO_DATA_SCRIPTS));
		chooser.setDialogTitle(decodeText(""));
		ExtensionFileFilter extV2 = new ExtensionFileFilter(
				decodeText(""), decodeText(""));
		chooser.addChoosableFileFilter(extV2);
		chooser.addChoosableFileFilter(new ExtensionFileFilter(
				decodeText(""), decodeText("")));
		// Two filters are offered, and the first one is made the default.
		chooser.setFileFilter(extV2);
		String path = InformixDataEditorModule.unloadPath.getString();

		if (path != null && path.length() > 0) {
			chooser.setCurrentDirectory(new File(path));
		}

		int retval = chooser.showOpenDialog(this);
		if (retval == JFileChooserExt.APPROVE_OPTION) {
			File selected = chooser.getSelectedFile();
			// The directory the user approved becomes the remembered path for the next time the
			// dialog opens. A read failure leaves the editor text unchanged and shows the error.
			InformixDataEditorModule.unloadPath.setValue(chooser.getCurrentDirectory()
					.getAbsolutePath());
			try {
				String rs = ServerStudioUtils.readString(selected);
				this.scriptEditor.setText(rs);
			} catch (Exception e2) {
				NarrowOptionPane.showErrorDialog(this.wizard.getFrame(),
						decodeText("")
								+ e2.getMessage());
			}
		}

	}

	private ObjectEditor getItem() {
		return this.getCurrentItem();
	}

	/**
	 * Called when the grid selection changes and by notifyBeforeDisplay. The old currentItem is
	 * committed before it is replaced, and that order is what writes the visible controls into the
	 * row the user just left. Commit errors are shown only while the wizard is enabled.
	 */
	public void valueChanged(final ListSelectionEvent e) {
		try {
			this.updating = true;

			try {
				commitSelection();
			} catch (Exception ex) {
				if (this.wizard.isEnabled()) {
					NarrowOptionPane.showErrorDialog(null, ex.getMessage());
				}
			}

			ObjectEditor item = this.wizard.getGrid().getSelectedItem();
			this.currentItem = item;
			// With no selected row, currentItem becomes null and the controls keep their previous
			// contents.
			if (item == null) {
				return;
			}
			// Multiple mode edits the row's primary target, and any other mode edits its secondary
			// target. commitSelection uses the same split.
			if (this.wizard.mode == DatabaseWizard.MODE_MULTIPLE) {
				setSelection(item.resolvePrimaryTarget());
			} else {
				setSelection(item.resolveSecondaryTarget());
			}
			// The step label shows the row's 1-based view position and its table name. For
			// example, view index 0 is shown as 1.
			this.stepLabel
					.setText(decodeText("")
							+ (this.wizard.getGrid()
									.getSelectedViewIndex() + 1)
							+ decodeText("")
							+ item.getTableName() + "");
		} finally {
			this.updating = false;
		}

	}

	/**
	 * These static accessors give other classes in the package access to private fields and
	 * helpers of a page instance.
	 */
	static void setBusy(final ObjectSourcePage r, final boolean en) {
		r.setEditing(en);
	}

	static boolean isFullPageOf(ObjectSourcePage r) {

		return r.isFullPage();
	}

	static DatabaseObject getSelectedObject(ObjectSourcePage r) {
		return r.selectedObject;
	}

	static ObjectEditor getItemOf(ObjectSourcePage r) {
		return r.getCurrentItem();
	}

	static DatabaseAccessor getAccessorOf(ObjectSourcePage r) {
		return r.accessor;
	}

	static TextEditor getScriptEditor(ObjectSourcePage r) {
		return r.scriptEditor;
	}

	static void refreshView(ObjectSourcePage r) {
		r.updateVisibility();
	}

	static JButton getValidateButton(ObjectSourcePage r) {
		return r.validateButton;
	}

	static JButton getEditButton(ObjectSourcePage r) {
		return r.editorButton;
	}

	static ObjectPickerDialogs getValidator(ObjectSourcePage r) {
		return r.validator;
	}

	static ObjectEditor getItemHolder(ObjectSourcePage r) {
		return r.getItem();
	}

	static JTextField getNameField(ObjectSourcePage r) {
		return r.nameField;
	}

	static ActionListener getComboListener(ObjectSourcePage r) {
		return r.comboListener;
	}

	// Decodes an obfuscated string literal with a rotating XOR key.
	private static String decodeText(String input) {
		// A zero-length input returns immediately with no change.
		char[] working = input.toCharArray();
		int size = working.length;
		int idx = 0;
		boolean loop = size != 1;

		while (true) {
			if (loop) {
				if (idx >= size) {
					return new String(working);
				}
				loop = false;
				continue;
			}
			char[] temp = working;
			int ditx = idx;

			while (true) {
				char source = temp[ditx];
				int offset;

				// The XOR value is chosen by the character's position modulo 5, so position 5 uses
				// the same value as position 0 and position 6 the same as position 1.
				switch (idx % 5) {
				case 0:
					offset = 79;
					break;
				case 1:
					offset = 93;
					break;
				case 2:
					offset = 86;
					break;
				case 3:
					offset = 58;
					break;
				default:
					offset = 108;
					break;
				}

				temp[ditx] = (char) (source ^ offset);
				idx = idx + 1;

				if (size != 0) {
					loop = true;
					break;
				}
				temp = working;
				ditx = size;
			}
		}
	}
}
