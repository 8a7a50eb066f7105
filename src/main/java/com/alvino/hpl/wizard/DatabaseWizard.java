/*
 * Builds a four-page wizard document that edits ObjectEditor rows aimed at database objects and
 * runs them, and places that document in the current workspace through the static openFor*
 * methods. Rows come either from a supplied editor array or from explorer nodes. They go into one
 * shared ItemTableModel, which the selection grid, hasModifiedRows, applyAll and isSessionUsed all
 * read. The constructors create the pages, link each page back to this wizard, connect grid
 * selection to both a SelectionListener and the document, and register with ConnectionManager,
 * which dispose later undoes. While the run page is performing, disconnecting any session that a
 * row targets is vetoed.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ItemTableModel;
import com.alvino.dbtools.ObjectEditor;
import com.alvino.dbtools.SelectionItem;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.explorer.Module;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.ConnectionEvent;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.DisconnectVetoException;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.WizardPage;

import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DatabaseWizard implements com.alvino.ifxstudio.api.db.ConnectionListener {

	/**
	 * Only the four-argument constructor and setEnabled change this flag; isEnabled reports it.
	 */
	private boolean enabled = true;

	//constants definition
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTIPLE = 2;
	/**
	 * The icons are loaded once, when the class is initialised, from names produced by
	 * decodeString.
	 */
	static javax.swing.Icon connectedIcon = com.alvino.hpl.explorer.ModuleIconLoader.loadIcon(decodeString(""));
	static javax.swing.Icon disconnectedIcon = com.alvino.hpl.explorer.ModuleIconLoader.loadIcon(decodeString(""));
	static javax.swing.Icon warningIcon = com.alvino.hpl.explorer.ModuleIconLoader.loadIcon(decodeString(""));
	static javax.swing.Icon infoIcon = com.alvino.hpl.explorer.ModuleIconLoader.loadIcon(decodeString(""));
	//wizard properties
	int defaultWidth = 80;

	/**
	 * Selects the editor kind for every row this wizard creates: MODE_SINGLE rows use ObjectEditor
	 * mode 2 with a secondary target, and other modes use mode 1 with a primary target.
	 */
	int mode;
	/**
	 * Set only by the node constructor; it stays null on the row-array path.
	 */
	StudioNode[] nodes;
	//steps and components
	private ColumnPage summaryPage;
	private ColumnSettingsPage optionsPage;

	/**
	 * The editors passed to the row constructors; null on the node path, which makes loadRows and
	 * unmarkRows take their other branches.
	 */
	private ObjectEditor[] rows;
	private ObjectSelectionPanel grid;
	WizardDocument document;
	/**
	 * Re-entry guard for refreshPages.
	 */
	boolean updating = false;

	//wizard pages
	java.util.Vector pages = new java.util.Vector(10);
	ObjectSourcePage generalPage;
	JobRunPage executePage;

	StudioWorkspace workspace;

	/**
	 * The single row store: the grid is built on it, and every row query in this class iterates
	 * it.
	 */
	ItemTableModel rowModel = new ItemTableModel();

	/**
	 * Only calls initPages, whose body is empty, so this instance gets no pages, grid or document;
	 * any exception is printed, not thrown.
	 */
	public DatabaseWizard() {
		try {
			initPages();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void goToPage(int page) {
		this.document.showPage(page);
	}

	/**
	 * Returns true as soon as any row still has the NEW_ID record id, otherwise the OR of each
	 * row's modified flag; any exception yields false. Example: rows [saved and unmodified, new]
	 * returns true at the second row.
	 */
	public boolean hasModifiedRows() {
		try {
			boolean res = false;
			for (int i = 0; i < this.rowModel.getRowCount(); i++) {
				ObjectEditor row = this.rowModel.getItem(i);

				if (row.getModel().getRecordId() == ItemRecord.NEW_ID) {
					return true;
				}

				res = res || row.isModified();
			}

			return res;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Each row is validated first, and a validation failure stops the loop. Rows are applied only
	 * while the document shows its last step (index steps.size() - 1, so 3 with four pages); on
	 * any other page the first row triggers the exception.
	 */
	public void applyAll() throws Exception {
		for (int i = 0; i < this.rowModel.getRowCount(); i++) {
			ObjectEditor row = this.rowModel.getItem(i);
			row.validate();

			if (this.document.getPageIndex() == this.document.steps.size() - 1) {
				((JobRunPage) this.document.steps.get(this.document.getPageIndex())).applyName(row);
				((JobRunPage) this.document.steps.get(this.document.getPageIndex())).performAction();
			} else {
				throw new Exception(decodeString(""));
			}
		}
	}

	/**
	 * runAll is not read here; openForRows acts on it after the document is shown.
	 */
	public DatabaseWizard(int mode, ObjectEditor[] rows, boolean runAll, boolean enabled) {
		this.enabled = enabled;
		this.initialize(mode, rows);
	}

	/**
	 * Leaves enabled at its default of true.
	 */
	public DatabaseWizard(int mode, ObjectEditor[] rows, boolean runAll) {
		this.initialize(mode, rows);
	}

	/**
	 * @param mode {@link #MODE_SINGLE} or {@link #MODE_MULTIPLE}
	 * @param rows the rows to load into the wizard
	 */
	private void initialize(int mode, ObjectEditor[] rows) {

		this.mode = mode;
		this.rows = rows;

		//initialize pages
		this.generalPage = new ObjectSourcePage(mode);
		this.generalPage.onStateChange(false);

		this.summaryPage = new ColumnPage();
		this.summaryPage.setMode(mode);

		this.optionsPage = new ColumnSettingsPage(mode);

		this.executePage = new JobRunPage(false);

		// Must follow the rows assignment, because loadRows reads this.rows; it must also precede
		// grid creation so the grid starts with the loaded rows.
		this.loadRows();

		if (mode == MODE_SINGLE) {
			this.pages.add(this.generalPage);
			this.pages.add(this.summaryPage);
			this.pages.add(this.optionsPage);
			this.pages.add(this.executePage);

		} else {
			this.pages.add(this.generalPage);
			this.pages.add(this.summaryPage);
			this.pages.add(this.optionsPage);
			this.pages.add(this.executePage);
		}

		this.generalPage.setWizard(this);
		this.summaryPage.setWizard(this);
		this.optionsPage.setWizard(this);
		this.optionsPage.setWizard(this);
		this.executePage.setContext(this);

		// The grid shares rowModel, so rows added later through addRow appear in it.
		this.grid = new ObjectSelectionPanel(this.rowModel, mode);
		this.document = new com.alvino.hpl.wizard.WizardDocument(this, this.pages);

		this.document.setSelectionPanel(this.grid);
		// Each selection change goes both to a SelectionListener bound to this wizard and to the
		// document.
		this.grid.addSelectionListener(new SelectionListener(this));
		this.grid.addSelectionListener(this.document);

		// Index 3 is the caption of the fourth step, the run page.
		this.document.captions[3] = decodeString("");

		this.document.nextButton.addActionListener(new ActivateListener(this));
		// From here on, connectionActionPerformed receives connection events until dispose removes
		// this listener.
		ConnectionManager.addConnectionListener(this);

		// The first row is selected after both listeners are attached, so they both see the
		// initial selection.
		if (this.grid.getRowCount() > 0) {
			this.grid.selectItem(this.grid.getItem(0));
		}

		// Runs after commitRow has initialised the modified rows; it then clears the flag on every
		// saved row, so only rows that are still new count in hasModifiedRows.
		this.unmarkRows();
		this.document.setEnabled(false);

	}

	/**
	 * Unlike the row path, this builds the run page with true, sets the caption before attaching
	 * the grid, leaves the document enabled, and keeps node rows marked modified because rows is
	 * null and unmarkRows does nothing.
	 */
	public DatabaseWizard(int mode, StudioNode[] nodes) {

		this.mode = mode;
		this.nodes = nodes;

		//initialize pages
		this.generalPage = new ObjectSourcePage(mode);
		this.generalPage.onStateChange(false);

		this.summaryPage = new ColumnPage();
		this.summaryPage.setMode(mode);

		this.optionsPage = new ColumnSettingsPage(mode);
		this.executePage = new JobRunPage(true);

		this.loadRows();

		if (mode == MODE_SINGLE) {
			this.pages.add(this.generalPage);
			this.pages.add(this.summaryPage);
			this.pages.add(this.optionsPage);
			this.pages.add(this.executePage);

		} else {
			this.pages.add(this.generalPage);
			this.pages.add(this.summaryPage);
			this.pages.add(this.optionsPage);
			this.pages.add(this.executePage);
		}

		this.generalPage.setWizard(this);
		this.summaryPage.setWizard(this);
		this.optionsPage.setWizard(this);
		this.optionsPage.setWizard(this);
		this.executePage.setContext(this);

		this.grid = new ObjectSelectionPanel(this.rowModel, mode);
		this.document = new com.alvino.hpl.wizard.WizardDocument(this, this.pages);
		this.document.captions[3] = decodeString("");

		this.document.setSelectionPanel(this.grid);
		this.grid.addSelectionListener(new SelectionListener(this));
		this.grid.addSelectionListener(this.document);
		this.document.nextButton.addActionListener(new ActivateListener(this));
		ConnectionManager.addConnectionListener(this);

		if (this.grid.getRowCount() > 0) {
			this.grid.selectItem(this.grid.getItem(0));
		}

		this.unmarkRows();
	}

	private void activate() {
	}

	/**
	 * Forwards the grid's selected row to the current page if it listens for selections.
	 */
	private void notifyPageSelection() {
		WizardPage page = this.document.getCurrentPage();

		if (page instanceof ListSelectionListener) {
			ObjectEditor row = this.grid.getSelectedItem();

			// With no selected row, the page receives no event.
			if (row == null) {
				return;
			}

			((ListSelectionListener) page).valueChanged(new ListSelectionEvent(row, 0, 0, false));
		}
	}

	/**
	 * Skips null entries and NEW_ID rows, so new rows keep their modified state.
	 */
	private void unmarkRows() {
		if (this.rows != null) {
			for (int i = 0; i < this.rows.length; i++) {
				ObjectEditor row = this.rows[i];

				if (row != null && row.getModel().getRecordId() != ItemRecord.NEW_ID) {
					row.setModified(false);
				}

			}
		}
	}

	public ObjectSelectionPanel getGrid() {
		return this.grid;
	}

	/**
	 * There are three sources. A rows array adds each non-null editor and commits it. With neither
	 * rows nor nodes, one blank editor is added. With nodes, one editor is built per
	 * DatabaseObject and a blank editor is added if none qualified. Example: nodes
	 * [DatabaseObject, null, a plain StudioNode] gives one row.
	 */
	private void loadRows() {
		if (this.rows != null) {

			for (int i = 0; i < this.rows.length; i++) {
				ObjectEditor row = this.rows[i];

				if (row != null) {
					this.rowModel.addItem(row);
					this.commitRow(row);
				}
			}

		} else if (this.nodes == null) {
			if (this.mode == MODE_SINGLE) {
				ObjectEditor row = new ObjectEditor(2);
				this.rowModel.addItem(row);
			} else {
				ObjectEditor row = new ObjectEditor(1);
				this.rowModel.addItem(row);
			}

		} else {
			for (int i = 0; i < this.nodes.length; i++) {
				if (this.nodes[i] != null) {
					DatabaseObject node = null;

					try {
						// A node that is not a DatabaseObject fails this cast and is skipped.
						node = (DatabaseObject) nodes[i];
					} catch (Exception e) {
						continue;
					}

					ObjectEditor row;

					if (this.mode == MODE_SINGLE) {
						row = new ObjectEditor(2);
						row.setSecondaryTarget(new SelectionItem(node));
					} else {
						row = new ObjectEditor(1);
						row.setPrimaryTarget(new SelectionItem(node));
					}

					row.setTarget(node);
					//mark as modified
					row.setModified(true);
					this.rowModel.addItem(row);
					this.commitRow(row);
				}
			}

			if (this.rowModel.getRowCount() == 0) {
				if (this.mode == MODE_SINGLE) {
					ObjectEditor row = new ObjectEditor(2);
					this.rowModel.addItem(row);
				} else {
					ObjectEditor row = new ObjectEditor(1);
					this.rowModel.addItem(row);
				}
			}
		}
	}

	/**
	 * Only modified rows are initialised; unmodified ones are left as loaded.
	 */
	private void commitRow(ObjectEditor row) {

		if (row.isModified()) {
			row.initializeIfNeeded();
		}

	}

	public void connectionActionPerformed(ConnectionEvent event) throws com.alvino.ifxstudio.api.db.DisconnectVetoException {

		// A veto happens only while the run page is performing and a row targets the session being
		// disconnected.
		if (this.executePage.performing) {
			if (this.isSessionUsed(event.getDatabaseSession())) {
				throw new DisconnectVetoException(this, this.document.getTabTitle() + decodeString(""), event);
			}
		}
	}

	/**
	 * Mode 1 rows are checked through their primary target and all others through their secondary
	 * target. Targets with no database object are skipped, and the first session match returns
	 * true.
	 */
	public boolean isSessionUsed(DatabaseSession session) {

		for (int i = 0; i < this.rowModel.getRowCount(); i++) {
			ObjectEditor row = this.rowModel.getItem(i);

			if (row.getMode() == 1) {
				DatabaseObject obj = row.resolvePrimaryTarget().getDatabaseObject();

				if (obj != null) {
					if (obj.getAccessor().getSession().equals(session)) {
						return true;
					}
				}
			} else {
				DatabaseObject obj = row.resolveSecondaryTarget().getDatabaseObject();

				if (obj != null) {
					if (obj.getAccessor().getSession().equals(session)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * The new row is neither committed nor selected.
	 */
	public void addRow() {
		if (this.mode == MODE_SINGLE) {
			ObjectEditor row = new ObjectEditor(2);
			this.rowModel.addItem(row);
		} else {
			ObjectEditor row = new ObjectEditor(1);
			this.rowModel.addItem(row);
		}
	}

	/**
	 * workspace is assigned only in openForNodes and openForRows, so calling this before either
	 * has run dereferences null.
	 */
	public javax.swing.JFrame getFrame() {
		return this.workspace.getFrame();
	}

	/**
	 * Reconnects the accessor's session if it is disconnected and reports the outcome.
	 *
	 * @param source the accessor to check, may be null
	 * @return false if reconnecting failed
	 */
	protected boolean ensureConnected(DatabaseAccessor source) {

        // A null accessor counts as connected.
        if (source == null)
            return true;
		if (source.getSession().isConnected() == false) {

			try {
				// A failed reconnect shows an error dialog that includes a profile parameter and
				// the exception message, then returns false; a successful one shows an information
				// dialog and returns true.
				ConnectionManager.reconnectSession(source.getSession().getProfile(), source.getSession());
			} catch (Exception e) {

				javax.swing.JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
					decodeString("")
					+ source.getSession().getProfile().getParameterValue(decodeString(""))
					+ decodeString("")
					+ StudioApplication.getTitle()
					+ decodeString("") + e.getMessage()
					, StudioApplication.getTitle()
					,javax.swing.JOptionPane.ERROR_MESSAGE);

				return false;
			}

			javax.swing.JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
				decodeString("")
				+ source.getSession().getProfile().getParameterValue(decodeString(""))
				+ decodeString("")
				+ StudioApplication.getTitle() + decodeString(""),
				StudioApplication.getTitle()
				,javax.swing.JOptionPane.INFORMATION_MESSAGE);

			return true;
		}

		return true;
	}

	void dispose() {
		// A running job is stopped before the listener is removed, so no disconnect veto can
		// arrive for a wizard being closed.
		if (this.executePage.performing) {
			this.executePage.stopCurrent(null);
		}

		ConnectionManager.removeConnectionListener(this);
	}

	public void onPageChange(WizardPage page) throws Exception {
	}

	public static void openWizard(int mode) {
		openForNodes(mode, new DatabaseObject[]{});
	}

	public static void openForObject(int mode, DatabaseObject node) {
		StudioNode[] nodes = new StudioNode[]{node};

		// objects of type 101 open their children instead
		if (node.getType() == 101) {
			nodes = node.getChildren(false);
		}

		openForNodes(mode, nodes);
	}

	/**
	 * Stores the first node's accessor, or null, in an application map property keyed by
	 * Module.instance. It then looks up an action and exits without opening anything if getCode
	 * throws (a missing action throws there too) or if the first node's session has no
	 * DatabaseSessionContext.
	 */
	public static void openForNodes(int mode, StudioNode[] nodes) {

		Map map = (Map) StudioApplication.getProperty(decodeString(""));

		DatabaseAccessor accessor = null;
		
		if(nodes != null) {
			if(nodes.length > 0) {
				if(nodes[0] instanceof DatabaseObject) {
					accessor = ((DatabaseObject)nodes[0]).getAccessor();
				}
			}
		}

		map.put(Module.instance, accessor);

		StudioAction action = (StudioAction)com.alvino.ifxstudio.api.workspace.StudioApplication.getProperty(decodeString("") + Module.instance.toString());
		int code = 0;

		try {
			code = action.getCode();
		} catch (Exception e) {
			return;
		}

		if(nodes != null) {
			if(nodes.length > 0) {
				if(nodes[0] instanceof DatabaseObject) {
					if(DatabaseSessionContext.resolveContext(((DatabaseObject) nodes[0]).getAccessor().getSession()) == null) {
						return;
					}
				}
			}
		}

		DatabaseWizard target = new DatabaseWizard(mode, nodes);

		if (nodes.length > 0) {
			target.document.setNode(nodes[0]);
		}

		if (mode == DatabaseWizard.MODE_SINGLE) {
			target.document.setTitle(decodeString(""));
		} else if (mode == DatabaseWizard.MODE_MULTIPLE) {
			target.document.setTitle(decodeString(""));
		}

		// The workspace must be assigned before the document is added, because getFrame reads it.
		target.workspace = StudioApplication.getCurrentWorkspace();
		target.document.setWizard(target);
		target.workspace.addDocument(target.document);
	}

	/**
	 * Clears the Module.instance map entry instead of storing an accessor, then passes the same
	 * action gate as openForNodes.
	 */
	public static void openForRows(int mode, ObjectEditor[] rows, boolean runAll, boolean enabled) {
		Map map = (Map) StudioApplication.getProperty(decodeString(""));

		map.put(Module.instance, null);

		StudioAction action = (StudioAction)com.alvino.ifxstudio.api.workspace.StudioApplication.getProperty(decodeString("") + Module.instance.toString());
		int code = 0;

		try {
			code = action.getCode();
		} catch (Exception e) {
			return;
		}

		DatabaseWizard target = new DatabaseWizard(mode, rows, runAll, enabled);

		if (mode == DatabaseWizard.MODE_SINGLE) {
			target.document.setTitle(decodeString(""));
		} else if (mode == DatabaseWizard.MODE_MULTIPLE) {
			target.document.setTitle(decodeString(""));
		}

		target.workspace = StudioApplication.getCurrentWorkspace();
		target.document.setWizard(target);
		target.workspace.addDocument(target.document);

		if (runAll) {
			// Runs runCurrent steps.size() - 1 times, so three times with four pages. Each
			// exception is printed and the loop goes on.
			for (int i = 0; i < target.document.steps.size() - 1; i++) {
				try {
					target.document.runCurrent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Updates the UI of every page component except the given one.
	 *
	 * @param source the component that triggered the refresh
	 */
	protected void refreshPages(javax.swing.JComponent source) {
		// A call made while a refresh is in progress returns at once, so a refresh triggered from
		// inside updateUI does not recurse.
		if (this.updating) {
			return;
		}

		this.updating = true;

		for (int i = 0; i < this.pages.size(); i++) {
			com.alvino.ifxstudio.util.WizardPage page = (com.alvino.ifxstudio.util.WizardPage) this.pages.elementAt(i);

			// source must be non-null, because equals is called on it.
			if (source.equals(page.getComponent()) == false) {
				((javax.swing.JComponent) page.getComponent()).updateUI();
			}
		}

		this.updating = false;
	}

    private void initPages() throws Exception {
    }

    public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Only single mode requires confirmation.
	 */
	public boolean isConfirmRequired() {
		return this.mode == MODE_SINGLE;
	}

	/**
	 * These static bridges let other classes in the package reach the private notifyPageSelection
	 * and activate.
	 */
	static void firePageSelection(DatabaseWizard wizard) {
		wizard.notifyPageSelection();
	}

	static void runActivate(DatabaseWizard wizard) {
		wizard.activate();
	}

   /**
    * Decodes an encoded string literal with a repeating XOR key.
    */
   private static String decodeString(String source) {
   		// Position i uses key element i % 5, so the key repeats every five characters. Because XOR
   		// undoes itself, applying the method twice returns the input, and the length never
   		// changes.
   		char[] data = source.toCharArray();
   		int length = data.length;

   		for (int i = 0; i < length; i++) {
   			data[i] = (char)(data[i] ^ (i % 5 == 0?
   				67:(i % 5 == 1?92:(i % 5 == 2?4:(i % 5 == 3?65:14)))));
   		}

   		return new String(data);
	} 
}
