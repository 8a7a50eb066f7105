/*
 * Runs a modal Swing dialog that moves a database session to a chosen database, either on the
 * session's own login or on another saved login profile, and does the switch on a worker thread.
 * showDialog creates the dialog, loadSession fills its labels, database list and stored selections
 * from the given session, and the run button calls startSwitch, which checks the choices, may ask
 * for a space and starts a QueryThread that is handed this dialog. The static package-level
 * helpers near the end expose doSwitch, onSwitchFinished and the worker, error and result fields
 * to that kind of package code. The dialog is also the ProgressController that it passes to
 * connection and schema code, so those calls can move the progress bar, set status text and poll
 * for cancellation. The updating flag mutes listener reactions while code sets controls, and
 * fallbackSession, once set and confirmed, is what showDialog returns.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.LoginProfileComboBox;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.hpl.model.MetadataRecord;
import com.alvino.hpl.model.SchemaMigrator;
import com.alvino.hpl.ui.DatabaseComboBox2;
import com.alvino.hpl.ui.StringListComboBox;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class DatabaseSwitchDialog extends SSJEDialog implements ProgressController
{
/**
 * Loaded once for the class and shown in the 48x48 header label.
 */
static Icon icon = ModuleIconLoader.loadIcon(decode(""));

/**
 * currentSession is set by loadSession and used by every later step; fallbackSession stays null
 * until a switch is recorded, and once set it turns the run button into a close action and becomes
 * showDialog's result.
 */
private DatabaseSession				currentSession, fallbackSession;
/**
 * Written only in onCancelClicked when the dialog closes, and true exactly when fallbackSession is
 * set at that moment.
 */
private boolean						confirmed;
/**
 * Set by startSwitch; while it is non-null the cancel button only requests cancellation instead of
 * closing, so it has to be cleared through setWorker before cancel can close the dialog.
 */
private Thread						worker;
/**
 * Reset in startSwitch before each run and reported through cancelRequested.
 */
private boolean						cancelled;
private Throwable					workerError;			// error from worker thread
/**
 * Set by the trial switch in loadSession, and chooses the radio caption, the database label text
 * and whether the database panel is enabled.
 */
private boolean						switched;				// true if the database could be selected
/**
 * While true, onLoginChanged ignores serverCombo events, so selections made by code are not
 * treated as user edits.
 */
private boolean						updating;				// true if doing updates

ButtonGroup modeGroup = new ButtonGroup();

JPanel mainPanel = new JPanel();
JPanel buttonPanel = new JPanel();
JButton cancelButton = new JButton();
JButton actionButton = new JButton();
JButton runButton = new JButton();
JLabel spacerLabel = new JLabel();
JButton helpButton = new JButton();
GridBagLayout buttonLayout = new GridBagLayout();
JPanel modePanel = new JPanel();
GridBagLayout mainLayout = new GridBagLayout();
JPanel serverPanel = new JPanel();
JLabel titleLabel = new JLabel();
JLabel iconLabel = new JLabel();
GridBagLayout serverLayout = new GridBagLayout();
/**
 * Replaced in initComponents by a compound border with 5-pixel padding before any panel uses it.
 */
Border panelBorder = BorderFactory
	.createLineBorder(UIManager.getColor(decode("")), 1);
/**
 * modePanel holds formPanel as its single card.
 */
CardLayout cardLayout = new CardLayout();
JPanel formPanel = new JPanel();
JLabel serverLabel = new JLabel();
GridBagLayout formLayout = new GridBagLayout();
JRadioButton currentRadio = new JRadioButton();
JRadioButton profileRadio = new JRadioButton();
JPanel databasePanel = new JPanel();
GridBagLayout databaseLayout = new GridBagLayout();
JLabel databaseLabel = new JLabel();
JPanel profilePanel = new JPanel();
GridBagLayout profileLayout = new GridBagLayout();
JLabel profileLabel = new JLabel();
JLabel profileHintLabel = new JLabel();
LoginProfileComboBox profileCombo = new LoginProfileComboBox();
JButton connectButton = new JButton();
JPanel progressPanel = new JPanel();
JLabel gapLabel = new JLabel();
GridBagLayout progressLayout = new GridBagLayout();
JLabel statusLabel = new JLabel();
JProgressBar progressBar = new JProgressBar();
Border progressBorder = BorderFactory.createLineBorder(UIManager
	.getColor(decode("")), 1);
JPanel optionsPanel = new JPanel();
GridBagLayout optionsLayout = new GridBagLayout();
JLabel optionLabel = new JLabel();
JLabel leftSpacer = new JLabel();
/**
 * A selection here is required by startSwitch and is saved with the profile records in doSwitch;
 * user changes reach onLoginChanged.
 */
DatabaseComboBox2 serverCombo = new DatabaseComboBox2();
JLabel serverInfoLabel = new JLabel();
JLabel belowServerLabel = new JLabel();
StringListComboBox secondaryCombo = new StringListComboBox();
JLabel databaseNameLabel = new JLabel();
/**
 * Editable, so a typed name that is not in the list can still be read by getDatabaseName.
 */
JComboBox databaseCombo = new JComboBox();


/**
 * Any exception while building the GUI is printed and not rethrown, so the constructor always
 * returns a dialog.
 */
public DatabaseSwitchDialog(Frame parent, String title, boolean modal)
{
	super(parent, title, modal);
	try
	{
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		initComponents();	// Must do this to load the basic GUI
		// Kept hidden until onLoginChanged shows it after a user changes the server selection.
		actionButton.setVisible(false);
		titleLabel.setFont(new Font(GUIDefaults.getSystemFontFamily(),
			Font.BOLD, GUIDefaults.getSystemFontSize() + 2));
		// Fixed size, centred on the screen because the reference component is null.
		setSize(new java.awt.Dimension(560, 510));
		setLocationRelativeTo(null);
	}
	catch (Exception exception)
	{
		exception.printStackTrace();
	}
}

public DatabaseSwitchDialog()
{
	// Creates its own Frame so the dialog can be built without an application window, and is not
	// modal.
	this(new Frame(), decode(""), false);
}

/**
 * Configures every control first and then places them with GridBag constraints; formPanel rows run
 * header (0), indent spacer (1 to 5), current-login radio (2), database panel (3), profile radio
 * (4), profile panel (5), options (6), stretching gap (7) and progress panel (8).
 */
private void initComponents() throws Exception
{
	panelBorder = BorderFactory
		.createCompoundBorder(BorderFactory.createLineBorder(UIManager
			.getColor(decode("")), 1), BorderFactory
			.createEmptyBorder(5, 5, 5, 5));
	// Build main panel
	mainPanel.setLayout(mainLayout);
	// Build buttons
	cancelButton.setText(decode(""));
	cancelButton.addActionListener(new CancelActionListener(this));
	actionButton.setText(decode(""));
	runButton.setText(decode(""));
	runButton.addActionListener(new OkActionListener(this));
	spacerLabel.setText(" ");
	helpButton.setText(decode(""));
	helpButton.addActionListener(StudioApplication.createHelpEventListener());
	StudioApplication.assignHelpTopicID(helpButton, decode(""));
	buttonPanel.setLayout(buttonLayout);
	// Build server name panel
	titleLabel.setFont(new Font(GUIDefaults.getSystemFontFamily(), Font.BOLD,
		GUIDefaults.getSystemFontSize() + 2));
	titleLabel.setText(decode(""));
	iconLabel.setMinimumSize(new java.awt.Dimension(48, 48));
	iconLabel.setPreferredSize(new java.awt.Dimension(48, 48));
	iconLabel.setIcon(icon);
	iconLabel.setIconTextGap(0);
	iconLabel.setText(" ");
	serverPanel.setLayout(serverLayout);
	modePanel.setBorder(panelBorder);
	modePanel.setLayout(cardLayout);
	serverLabel.setText(decode(""));
	formPanel.setLayout(formLayout);
	// Current-login mode is the default, which matches the disabled profile combo and connect
	// button set below.
	currentRadio.setSelected(true);
	currentRadio.setText(decode(""));
	currentRadio.addActionListener(new CurrentRadioActionListener(this));
	profileRadio.setText(decode(""));
	profileRadio.addActionListener(new ProfileRadioActionListener(this));
	databasePanel.setLayout(databaseLayout);
	databaseLabel.setToolTipText("");
	databaseLabel.setText(decode(""));
	profilePanel.setLayout(profileLayout);
	profileLabel.setText(decode(""));
	profileHintLabel.setMinimumSize(new Dimension(78, 14));
	profileHintLabel.setPreferredSize(new Dimension(78, 14));
	profileHintLabel.setText(decode(""));
	profileCombo.setEnabled(false);
	int height = GUIDefaults.getFieldHeight();
	profileCombo.setMinimumSize(new java.awt.Dimension(200, height));
	profileCombo.setPreferredSize(new java.awt.Dimension(200, height));
	profileCombo.addActionListener(new ProfileChangeActionListener(this));
	connectButton.setEnabled(false);
	connectButton.setText(decode(""));
	connectButton.addActionListener(new TestActionListener(this));
	progressPanel.setLayout(progressLayout);
	statusLabel.setText(decode(""));
	gapLabel.setMinimumSize(new java.awt.Dimension(4, 4));
	gapLabel.setPreferredSize(new java.awt.Dimension(4, 4));
	gapLabel.setText(" ");
	progressBar.setBorder(progressBorder);
	progressBar.setMinimumSize(new Dimension(10, 16));
	progressBar.setPreferredSize(new Dimension(148, 16));
	// Only a starting value; startSwitch resets the bar to 0, and showDialog hides the progress
	// panel before the dialog appears.
	progressBar.setValue(50);
	progressBar.setBorderPainted(false);
	optionsPanel.setLayout(optionsLayout);
	optionLabel.setText(decode(""));
	leftSpacer.setText(" ");
	serverCombo.setMinimumSize(new java.awt.Dimension(200, height));
	serverCombo.setPreferredSize(new java.awt.Dimension(200, height));
	serverCombo.addActionListener(new LoginChangeActionListener(this));
	serverInfoLabel.setText(" ");
	belowServerLabel.setText(decode(""));
	secondaryCombo.setMinimumSize(new java.awt.Dimension(200, height));
	secondaryCombo.setPreferredSize(new java.awt.Dimension(200, height));
	databaseNameLabel.setText(decode(""));
	databaseCombo.setEditable(true);
	// Place main panel in content panel
	getContentPane().add(mainPanel);
	// Button row order is help, a spacer with weightx 1 that pushes the rest to the right, then
	// action, cancel and run.
	buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4,
			4), 0, 0));
	buttonPanel.add(spacerLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,
			4, 4, 4), 0, 0));
	buttonPanel.add(actionButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4,
			4), 0, 0));
	buttonPanel.add(cancelButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4,
			4), 0, 0));
	buttonPanel.add(runButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4,
			4), 0, 0));
	modePanel.add(formPanel, decode(""));
	modeGroup.add(currentRadio);
	modeGroup.add(profileRadio);
	// The button row takes no extra height, while modePanel in row 0 (weights 1,1) takes all spare
	// space.
	mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8,
			8, 8, 8), 0, 0));
	serverPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 8,
			2, 8), 0, 0));
	serverPanel.add(serverLabel, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
			5, 0, 0), 0, 0));
	mainPanel.add(modePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 2,
			8), 4, 4));
	serverPanel.add(titleLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
			5, 5, 5), 0, 0));
	progressPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 1.0,
		0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(4, 0, 0, 4), 0, 0));
	profilePanel.add(profileLabel, new GridBagConstraints(0, 0, 3, 1, 1.0,
		0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 8, 0), 0, 0));
	profilePanel.add(profileCombo, new GridBagConstraints(1, 1, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8,
			0, 0), 0, 0));
	profilePanel.add(connectButton, new GridBagConstraints(2, 1, 1, 1, 0.0,
		0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 0), 0, 0));
	progressPanel.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0,
		0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(4, 0, 4, 6), 0, 0));
	formPanel.add(serverPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
			0, 0, 16, 0), 0, 0));
	// weighty 1 lets this label absorb spare height, which keeps the progress panel at the bottom
	// of the form.
	formPanel.add(gapLabel, new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
			0), 0, 0));
	formPanel.add(progressPanel, new GridBagConstraints(0, 8, 2, 1, 1.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8,
			25, 4, 8), 0, 0));
	databasePanel.add(databaseLabel, new GridBagConstraints(1, 0, 1, 1, 1.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 4, 0), 0, 0));
	formPanel.add(currentRadio, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
			0), 0, 0));
	formPanel.add(profileRadio, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0,
			0), 0, 0));
	formPanel.add(profilePanel, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,
			25, 0, 8), 0, 0));
	formPanel.add(databasePanel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4,
			25, 0, 8), 0, 0));
	// Spans rows 1 to 5 with 48 pixels of internal padding, indenting the radios and their panels
	// under the header.
	formPanel.add(leftSpacer, new GridBagConstraints(0, 1, 1, 5, 0.0, 1.0,
		GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0,
			0, 0, 4), 48, 0));
	profilePanel.add(profileHintLabel, new GridBagConstraints(0, 1, 1, 1,
		0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 0), 0, 0));
	formPanel.add(optionsPanel, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12,
			0, 4, 4), 0, 0));
	optionsPanel.add(secondaryCombo, new GridBagConstraints(1, 2, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8,
			0, 0), 0, 0));
	optionsPanel.add(serverCombo, new GridBagConstraints(1, 0, 1, 2, 0.0,
		0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
			8, 4, 0), 0, 0));
	optionsPanel.add(belowServerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
			0, 0), 0, 0));
	optionsPanel.add(optionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4,
			0), 25, 0));
	optionsPanel.add(serverInfoLabel, new GridBagConstraints(2, 0, 1, 3, 1.0,
		0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 8, 0, 8), 0, 0));
	optionsPanel.add(databaseNameLabel, new GridBagConstraints(0, 4, 1, 1,
		0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		new Insets(5, 0, 0, 0), 0, 0));
	optionsPanel.add(databaseCombo, new GridBagConstraints(1, 4, 1, 1, 0.0,
		0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(5, 8, 0, 0), 0, 0));
}

/**
 * Shared by both radio handlers; the connect button needs profile mode and a real selection, since
 * index -1 means nothing is selected.
 */
private void refreshControls()
{
	boolean useProfile = profileRadio.isSelected();
	profileCombo.setEnabled(useProfile);
	connectButton.setEnabled(useProfile && profileCombo.getSelectedIndex() != -1);
	// Each mode change also resets the database choice to the default entry.
	databaseCombo.setSelectedItem(decode(""));
}

public void onProfileRadioSelected(ActionEvent evt)
{
	refreshControls();
}

public void onCurrentRadioSelected(ActionEvent evt)
{
	refreshControls();
}

/**
 * Populate the controls with information on the specified session, detecting whether we need to upgrade/migrate
 * the database as well
 */
private void loadSession(DatabaseSession session)
{
	String caption;
	String serverName;
	String db, storedProfile;
	LoginProfile profile;
	// Set for the whole load and cleared in finally even if a step throws, so programmatic
	// selections below do not count as user edits.
	updating = true;
	try
	{
		profile = session.getProfile();
		caption = profile.getProfileName();
		currentSession = session;
		serverName = session.getServerName();
		serverLabel.setText(serverLabel.getText().replaceAll(decode(""),
			serverName));
		profileLabel.setText(profileLabel.getText().replaceAll(decode(""),
			serverName));
		databaseLabel.setText(databaseLabel.getText().replaceAll(decode(""),
			serverName));
		// The database list is filled before the stored name is selected, so a stored name that is
		// in the list selects its entry.
		populateDatabases(session.createAccessor());
		// Try to switch to the specified database
		db = session.getProfile().getParameterValue(decode(""));
		// A null or whitespace-only stored name falls back to the default entry.
		if (db != null && db.trim().length() > 0)
			databaseCombo.setSelectedItem(db);
		else
			databaseCombo.setSelectedItem(decode(""));
		try
		{
			// A trial switch on the live session; only SQLException is caught here, and the
			// outcome only chooses the texts and panel state that follow.
			session.switchDatabase(getDatabaseName());
			switched = true;
		}
		catch (SQLException e)
		{
			switched = false;
		}
		// Set the controls
		databasePanel.setEnabled(!switched);
		if (switched)
		{
			currentRadio.setText(decode(""));
			databaseLabel.setText(decode("")
				+ caption + decode(""));
		}
		else
		{
			currentRadio.setText(decode(""));
			databaseLabel.setText(decode("")
				+ db + decode("")
				+ caption + decode(""));
		}
		// Preselect the stored profile if it differs from the current one
		storedProfile = DatabaseSessionContext.getSelectedProfile(session);
		// When the context remembers a different profile, profile mode is preselected;
		// setSelectedItem on a JComboBox fires action events, so onProfileChanged also runs here.
		if (storedProfile != null && !storedProfile.equals(caption))
		{
			profileRadio.setSelected(true);
			profileCombo.setSelectedItem(storedProfile);
			profileCombo.setEnabled(true);
		}
		serverInfoLabel
			.setText("" + serverName
				+ "");
		LoginProfile lp = currentSession.getProfile();
		// The session's own login is taken out of the list, so profile mode offers only other
		// logins.
		profileCombo.removeItem(lp);
		refreshServerSelection();
	}
	finally
	{
		updating = false;
	}
}

/**
 * Read the profile records and set the controls appropriately
 */
private void refreshServerSelection()
{
	// Saves the caller's flag, so a call from loadSession keeps it true and a call from
	// onProfileChanged restores false.
	boolean oldUpdating = updating;
	try
	{
		updating = true;
		MetadataRecord record=null;
		// Try current session
		try
		{
			// A null result leaves record null, which resets the controls below.
			DatabaseSession s = DatabaseSessionContext.connectToDatabase(currentSession);
			if (s != null)
			{
				record = DatabaseSessionContext.findProfileRecord(s, currentSession
					.getServerName());
				// Fall back to the default record if nothing was found
				if (record == null && currentRadio.isSelected())
				{
					// This second lookup runs only in current-login mode and reads through
					// fallbackSession.
					record = DatabaseSessionContext.findProfileRecord(fallbackSession, decode(""));
				}
			}
		}
		catch (Exception e1)
		{
			// Eat this exception
		}
		// Load the controls
		if (record != null)
		{
			serverCombo.setSelectedItem(record.getValue());
			secondaryCombo.setSelectedItem(record.getExtra());
		}
		else
		{
			// With no record the server combo is left empty, so startSwitch refuses to run until
			// the user picks a server.
			serverCombo.setSelectedIndex(-1);
			secondaryCombo.setSelectedIndex(0);
		}
	}
	finally
	{
		updating = oldUpdating;
	}
}

/**
 * Rebuilds the database list and always selects the first entry; for example, a server returning a
 * and b without the default name yields a, b, default with a selected.
 */
private void populateDatabases(DatabaseAccessor accessor)
{
	databaseCombo.removeAllItems();
	int count;
	boolean flag = false;
	try
	{
		String[] dbarray = accessor
			.getDatabases();
		for (count = 0; count < dbarray.length; count++)
		{
			databaseCombo.addItem(dbarray[count]);
			// flag records whether the default name is already listed, so it is never added twice.
			if (decode("").equals(dbarray[count]))
			{
				flag = true;
			}
		}
	}
	catch (SQLException e)
	{
	}
	// A read failure is swallowed, which leaves the list with whatever names were added before the
	// failure plus the default entry.
	if (!flag)
		// If the database list can't be read, assume the default database exists
		databaseCombo.addItem(decode(""));
	databaseCombo.setSelectedIndex(0);
}

/**
 * The run button is not touched, and the profile controls need both the flag and profile mode, so
 * they stay off in current-login mode.
 */
private void setControlsEnabled(boolean flag)
{
	boolean useProfile = profileRadio.isSelected();
	cancelButton.setEnabled(flag);
	profileCombo.setEnabled(flag && useProfile);
	connectButton.setEnabled(flag && useProfile);
	currentRadio.setEnabled(flag);
	profileRadio.setEnabled(flag);
}

/**
 * Checks the user's choices, decides whether the target database needs setting up and starts the
 * worker; every early return leaves the dialog idle and open.
 */
private void startSwitch()
{
	if (serverCombo.getSelectedIndex() == -1)
	{
		JOptionPane.showMessageDialog(this, decode("")
			+ currentSession.getServerName() + decode(""), StudioApplication.getTitle(),
			JOptionPane.ERROR_MESSAGE);
		serverCombo.requestFocus();
		return;
	}
	boolean useProfile;
	DatabaseSession session;
	LoginProfile profile;
	String db;
	String space = null;
	String server;
	boolean success = false;
	useProfile = profileRadio.isSelected();
	// Current-login mode reuses the live session, while profile mode reuses an open session for
	// the chosen profile or opens one with this dialog as progress controller.
	if (!useProfile)
	{
		session = currentSession;
		profile = currentSession.getProfile();
	}
	else
	{
		profile = (LoginProfile) profileCombo.getSelectedItem();
		if (profile == null)
		{
			JOptionPane.showMessageDialog(this, decode("")
				+ currentSession.getServerName() + decode("")
				+ decode(""), StudioApplication.getTitle(),
				JOptionPane.ERROR_MESSAGE);
			profileCombo.requestFocus();
			return;
		}
		session = ConnectionManager.findSession(profile, false);
		if (session == null)
		{
			session = ConnectionManager.connect(profile.getProfileName(),
				null, 97, this);
		}
	}
	// A null session here means no connection was made, and the method returns without a message.
	if (session == null)
		return;
	// Verify whether the database is operational
	server = profile.getProfileName();
	db = getDatabaseName();
	// The trial switch decides whether setup is needed: if it fails, the user must choose a space,
	// and a null answer aborts.
	try
	{
		session.switchDatabase(db);
		success = true;
	}
	catch (SQLException e)
	{
		success = false;
	}
	if (!success)
	{
		// Ask the user how to set up the database
		space = ProfileChooserDialog.chooseSpace(this, session,
			currentSession);
		if (space == null)
			return; // User canceled for some reason
	}
	// Reset the cancel flag
	cancelled = false;
	// Set status
	workerError = null;
	progressBar.setValue(0);
	progressBar.setVisible(true);
	progressPanel.setVisible(true);
	setControlsEnabled(false);
	// Now start a thread
	worker = new QueryThread(this, decode(""), session,
		space, useProfile, !success);
	worker.start();
}

/**
 * Success means fallbackSession is set and no error was stored: controls stay disabled, cancel is
 * hidden and the bar shows full, so the next run click goes through onOkClicked to onCancelClicked
 * and closes with confirmed true.
 */
private void onSwitchFinished()
{
	if (fallbackSession != null && workerError == null)
	{
		// Keep the progress panel up so the user sees the switch completed
		setControlsEnabled(false);
		cancelButton.setVisible(false);
		runButton.setText(decode(""));
		progressBar.setValue(progressBar.getMaximum());
		progressBar.setVisible(true);
	}
	else
	{
		// On failure the progress panel is hidden and the controls are enabled again, so the user
		// can change the choices and retry.
		progressPanel.setVisible(false);
		setControlsEnabled(true);
		progressBar.setVisible(true);
		cancelButton.setVisible(true);
		runButton.setText(decode(""));
	}
	// Display the error if there is one
	if (workerError != null)
	{
		String s = workerError.getMessage();
		// Some throwables carry no message, so the class name is shown instead.
		if (s == null)
			s = workerError.getClass().toString();
		NarrowOptionPane.showErrorDialog(this, decode("")
			+ s);
	}
}

private void onWorkerStopped()
{
	// Do nothing
}

/**
 * Prefixes the text and updates the label at once on the event thread; from any other thread it
 * hands the text to invokeLater in a TextUpdateTask.
 */
private void setStatus(String s)
{
	s = decode("")
		+ s;	// Just make sure we dispatch data to the correct thread
	if (SwingUtilities.isEventDispatchThread())
	{
		statusLabel.setText(s);
	}
	else
	{
		SwingUtilities.invokeLater(new TextUpdateTask(this, s));
	}
}

/**
 * Never returns null: it uses the selected item, then the editor's text when editable, then the
 * default name.
 */
private String getDatabaseName()
{
	String s = (String) databaseCombo.getSelectedItem();
	if (s == null && databaseCombo.isEditable())
	{
		s = (String) databaseCombo.getEditor().getItem();
	}
	if (s == null)
		s = decode(""); // Use the default database
	return s;
}

/**
 * Switches to the specified database if possible, and modifies the schema if possible
 */
private DatabaseSession doSwitch(DatabaseSession session, String space,
	boolean useProfile, boolean force) throws SQLException
{
	// This connection is used for both the test statement and the schema upgrade.
	Connection con = session.createAccessor(decode("")).getConnection();
	// The profile of the dialog's own session, not the switched one; the chosen profile name and
	// database are stored against it below.
	LoginProfile profile = currentSession.getProfile();
	// Try to set the database
	boolean success = false;
	String dbName = getDatabaseName();
	try
	{
		session.switchDatabase(dbName);
		setStatus(decode("")
			+ dbName + decode("")
			+ session.getProfile().getProfileName());
		success = true;
	}
	catch (SQLException e1)
	{
		// switch back to the default database
		session.switchDatabase(decode(""));
	}
	// Make sure that we can perform queries against the database
	if (success)
	{
		try
		{
			// A successful switch still counts as failed if the test statement throws any
			// Exception, which leads to the upgrade step.
			SchemaMigrator.testStatement(con, dbName);
		}
		catch (Exception e2)
		{
			success = false;
		}
	}
	if (!success)
	{
		// Try to create or migrate back schemas
		SchemaMigrator.upgradeSchema(con, dbName, space, this, force);
	}
	// Store the selection and return the session
	if (session != null)
	{
		// Records the selection in the current session's context: the profile values, the session
		// it now uses and the two combo choices.
		DatabaseSessionContext.setProfileValues(profile, session.getProfile()
			.getProfileName(), dbName);
		DatabaseSessionContext context = DatabaseSessionContext.getOrCreateContext(currentSession);
		context.switchSession(session);
		context.saveProfileRecords((String) serverCombo.getSelectedItem(),
			(String) secondaryCombo.getSelectedItem());
	}
	return session;
}

/**
 * Runs a query on the current session that is built from a parameter of the selected profile; on
 * success it reloads the saved records and reports, and on any exception it opens ExplorerDialog
 * on its third tab with the message and both profiles.
 */
private void testConnection()
{
	LoginProfile src = (LoginProfile) profileCombo.getSelectedItem();
	if (src == null)
		return;
	String newname = src.getParameterValue(decode(""));
	DatabaseSession session = currentSession;
	LoginProfile profile = session.getProfile();
	String srcname = profile.getParameterValue(decode(""));
	try
	{
		ResultSet rs = session.createAccessor(decode(""))
			.executeResults(decode("")
				+ newname + decode(""));
		// The result set is closed straight away because only the absence of an exception matters.
		if (rs != null)
			rs.close();
		// If we got here we succeeded
		refreshServerSelection();
		JOptionPane
			.showMessageDialog(
				this,
				new JLabel(
					decode("")
						+ srcname
						+ decode("")
						+ decode("")
						+ newname
						+ decode("")
						+ decode("")
						+ newname
						+ decode("")
						+ srcname
						+ decode("")),
				StudioApplication.getTitle(),
				JOptionPane.INFORMATION_MESSAGE);
	}
	catch (Exception e3)
	{
		String msg = e3.getMessage();
		StringBuffer b = new StringBuffer();
		b.append(decode(""));
		b.append(srcname);
		b.append(decode(""));
		b.append(decode(""));
		b.append(newname);
		b.append(decode(""));
		b.append(msg);
		ExplorerDialog.show(this, ExplorerDialog.TAB_INDEX_THIRD, b
			.toString(), profile, src);
	}
}

private void validateProfile()
{
	LoginProfile profile = (LoginProfile) profileCombo.getSelectedItem();
	if (profile == null)
		return;
}

/**
 * setVisible blocks because the dialog is modal, so confirmed and fallbackSession are read only
 * after it has been hidden.
 */
public static DatabaseSession showDialog(DatabaseSession session)
{
	DatabaseSwitchDialog dialog = new DatabaseSwitchDialog(StudioApplication
		.getCurrentFrame(), decode(""), true);
	dialog.loadSession(session);
	dialog.progressPanel.setVisible(false);
	dialog.setVisible(true);
	return dialog.confirmed ? dialog.fallbackSession : null;
}

/**
 * While a worker is recorded this only sets the flag that cancelRequested reports; otherwise it
 * closes, confirming exactly when a switched session exists.
 */
public void onCancelClicked(ActionEvent evt)
{
	if (worker != null)
	{
		// Signal for thread termination
		cancelled = true;
	}
	else
	{
		// Thread done or hasn't started, just close the dialog
		if (fallbackSession == null)
			confirmed = false;
		else
			confirmed = true;
		setVisible(false);
	}
}


// Process OK click
public void onOkClicked(ActionEvent evt)
{
	if (fallbackSession != null)
		onCancelClicked(evt);	// switch done: close, handing on the session
	else
		startSwitch();
}

/**
 * ProgressController callbacks; the progress limit and value go straight to the bar.
 */
public void setProgressLimit(int limit)
{
	progressBar.setMaximum(limit);
}

public void setProgress(int progress)
{
	progressBar.setValue(progress);
}

public void setProgressStatus(Object status)
{
	// A null status is shown as empty text, and all status text goes through setStatus for its
	// thread handling.
	if (status == null)
		status = "";
	setStatus(status.toString());
}

public void processComplete()
{
	// Nothing to worry about yet
}

public boolean cancelRequested()
{
	return cancelled;
}

/**
 * Runs on user and programmatic selection changes, enabling connect only when a profile is
 * selected and reloading the saved records first.
 */
public void onProfileChanged(ActionEvent evt)
{
	LoginProfile src = (LoginProfile) profileCombo.getSelectedItem();
	connectButton.setEnabled(src != null);
	refreshServerSelection();
	if (src == null)
		return;
	// See if we're already connected
	DatabaseSession session = ConnectionManager.findSession(src, false);
	// An open session for the profile supplies the real database list; otherwise the list holds
	// only the default entry until a connection exists.
	if (session != null)
	{
		populateDatabases(session.createAccessor());
	}
	else
	{
		databaseCombo.removeAllItems();
		databaseCombo.addItem(decode(""));
	}
	databaseCombo.setSelectedItem(decode(""));
}

public void onTestClicked(ActionEvent evt)
{
	testConnection();
}

/**
 * Ignores changes made by code under updating; a user change shows the hidden action button.
 */
public void onLoginChanged(ActionEvent evt)
{
	if (updating)
		return;
	actionButton.setVisible(true);
}




/**
 * Package-level static accessors that let other classes in this package reach the dialog's private
 * methods and fields.
 */
static void notifyWorkerDone(DatabaseSwitchDialog dialog)
{
	dialog.onWorkerStopped();
}

/**
 * Returns the value it assigns, so a caller can use the result directly.
 */
static DatabaseSession setFallbackSession(DatabaseSwitchDialog dialog,
	DatabaseSession session)
{
	return dialog.fallbackSession = session;
}

static DatabaseSession doSwitchFor(DatabaseSwitchDialog dialog,
	DatabaseSession session, String space, boolean useProfile, boolean force)
	throws SQLException
{
	return dialog.doSwitch(session, space, useProfile, force);
}

static Throwable setWorkerError(DatabaseSwitchDialog dialog, Throwable error)
{
	return dialog.workerError = error;
}

static Thread setWorker(DatabaseSwitchDialog dialog, Thread thread)
{
	return dialog.worker = thread;
}

static void completeSwitch(DatabaseSwitchDialog dialog)
{
	dialog.onSwitchFinished();
}

/**
 * XORs each character with one of five fixed keys chosen by its position modulo 5, so the
 * character at index 7 uses the third key; applying it twice gives back the input.
 */
private static String decode(String s)
{
	char chars[] = s.toCharArray();
	int length = chars.length;
	int index = 0;
	// The outer loop alternates between an end check (step true) and transforming one character
	// (step false); a one-character input starts with the transform.
	boolean step = length != 1;
	do
	{
		if (step)
		{
			if (index >= length)
				return new String(chars);
			step = false;
			continue;
		}
		char buffer[] = chars;
		int pos = index;
		do
		{
			char c = buffer[pos];
			int key;
			switch (index % 5)
			{
				case 0:
					key = 45;
					break;

				case 1:
					key = 89;
					break;

				case 2:
					key = 2;
					break;

				case 3:
					key = 48;
					break;

				default:
					key = 65;
					break;
			}
			buffer[pos] = (char) (c ^ key);
			index++;
			if (length != 0)
			{
				step = true;
				break;
			}
			buffer = chars;
			pos = length;
		}
		while (true);
	}
	while (true);
}

}
