/*
 * Builds and runs a modal Swing dialog where the user picks one of two radio options, plus an
 * extra check box under the first option, and turns the choice into a single integer result. The
 * static showChoiceDialog constructs the dialog, relabels it for MODE_ALTERNATE, and blocks in
 * setVisible(true) until onConfirm or onCancel hides it. It then reads the accepted flag, the
 * selected radio and the check box, and maps them to one RESULT_ constant. All captions pass
 * through decode, which XORs each character with a five-value key cycle.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;

// Modal dialog offering two choices, the first with an optional check box
public class ChoiceDialog extends SSJEDialog
{
// Static dialog constants
private static final Dimension DIALOG_SIZE = new Dimension( 550, 450 );
/**
 * Any mode other than MODE_ALTERNATE is handled by showChoiceDialog the same way as MODE_SINGLE.
 */
public static final int MODE_SINGLE			= 1;		// Single action choice
public static final int MODE_ALTERNATE		= 2;		// Alternate action choice
public static final int RESULT_CANCEL				= 0;	// Cancelled
public static final int RESULT_ACCEPTED_PLAIN		= 4;	// Accepted
/**
 * Works out to 4 + 2*3 = 10, so RESULT_ACCEPTED_OPTION is 11 and all four results stay distinct
 * (0, 4, 10, 11).
 */
public static final int RESULT_ACCEPTED_SECOND		= RESULT_ACCEPTED_PLAIN + MODE_ALTERNATE*3;
public static final int RESULT_ACCEPTED_OPTION		= RESULT_ACCEPTED_SECOND + 1;

// Control definitions
private static final String TEXT_1 = "";
private static final String TEXT_2 = "";
private static final String TEXT_3 = "";
private static final String TEXT_4 = "";
private static final String TEXT_5 = "";
private static final String TEXT_6 = "";
private static final String TEXT_7 = "";
private static final String TEXT_8 = "";

// Dialog fields
private boolean accepted;		// True if Ok was selected/chosen, not cancelled

// Control fields
JPanel contentPanel = new JPanel();
GridBagLayout contentLayout = new GridBagLayout();
JPanel buttonPanel = new JPanel();
GridBagLayout buttonLayout = new GridBagLayout();
JButton okButton = new JButton();
JButton cancelButton = new JButton();
JLabel spacerLabel = new JLabel();
JButton helpButton = new JButton();
JPanel optionsPanel = new JPanel();
ButtonGroup radioGroup = new ButtonGroup();
GridBagLayout optionsLayout = new GridBagLayout();
JRadioButton firstRadio = new JRadioButton();
JRadioButton secondRadio = new JRadioButton();
JPanel cardPanel = new JPanel();
CardLayout cardLayout = new CardLayout();
HintTextArea firstHintArea = new HintTextArea();
HintTextArea secondHintArea = new HintTextArea();

// Utility objects
Border panelBorder = BorderFactory.createCompoundBorder(
		BorderFactory.createLineBorder(
			UIManager.getColor( decode( "" ) ), 1 ),
		BorderFactory.createEmptyBorder( 12, 12, 12, 12 ) );
Border lineBorder = BorderFactory.createLineBorder(
		UIManager.getColor( decode( "" ) ), 1 );

/**
 * Holds the check box and its hint area; hiding this one panel removes both from the first option
 * in alternate mode.
 */
private final JPanel checkPanel = new JPanel();
private final JCheckBox checkBox = new JCheckBox( decode( "" ) );
private final HintTextArea checkHintArea = new HintTextArea();

/**
 * An exception thrown while building the components is only printed, so the caller still gets a
 * dialog that may be incomplete.
 */
public ChoiceDialog( Frame frame, String title, boolean modal )
{
	// Construct dialog
	super( frame, title, modal );
	
	setSize( DIALOG_SIZE.width, DIALOG_SIZE.height );
	try
	{
		// Close on exit request and initialize the GUI
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		// DISPOSE_ON_CLOSE is set first, so closing the window through its frame hides it without
		// calling onConfirm; accepted then keeps its default false and the result is a cancel.
		initComponents();
		
		// Passing null centers the dialog on the screen rather than on the owner frame.
		setLocationRelativeTo( null );
	}
	catch( Exception ex )
	{
		ex.printStackTrace();
	}
}

public ChoiceDialog()
{
	// The no-argument form uses a fresh, unshown Frame as owner and is always modal.
	this( new Frame(), decode( "" ), true );
}

//------------------------------------------------------------------------------
// Method which initializes all GUI components
//
private void initComponents() throws Exception
{
	// Button dimensions, enlarged when large fonts are in use
	int fieldHeight = 23;
	// Defaults are 72x23 pixels; with large fonts the width becomes 80 and the height follows
	// GUIDefaults plus 6.
	int buttonWidth = 72;
	if (GUIDefaults.isWindowsLargeFont())
	{
		buttonWidth = 80;
		fieldHeight = GUIDefaults.getFieldHeight() + 6;
	}
	// Replaces the line-based border assigned in the field initializer, so the card panel gets an
	// etched border with 12 pixels of padding.
	panelBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(
				Color.white, new Color( 148, 145, 140 ) ),
			BorderFactory.createEmptyBorder( 12, 12, 12, 12 ) );
	
	// Initialize top panel with buttons
	contentPanel.setLayout( contentLayout );
	buttonPanel.setLayout( buttonLayout );
	okButton.setMinimumSize( new Dimension( buttonWidth, fieldHeight ) );
	okButton.setPreferredSize( new Dimension( buttonWidth, fieldHeight ) );
	okButton.setText( decode( "" ) );
	okButton.addActionListener( new OkButtonListener( this ) );
	cancelButton.setText( decode( "" ) );
	cancelButton.addActionListener( new CancelButtonListener( this ) );
	spacerLabel.setText( " " );
	helpButton.setText( decode( "" ) );
	helpButton.addActionListener( StudioApplication.createHelpEventListener() );
	StudioApplication.assignHelpTopicID( helpButton, decode( "" ) );
	
	// Initialize panel and text areas
	optionsPanel.setLayout( optionsLayout );
	firstRadio.setSelected( true );
	firstRadio.setText( decode( "" ) );
	secondRadio.setText( decode( "" ) );
	cardPanel.setLayout( cardLayout );
	secondHintArea.setText( decode( "" ) );
	
	// Fix the panel size unless large fonts are in use
	if (!GUIDefaults.isWindowsLargeFont())
	{
		// With large fonts the size is left open so the panel can grow to fit bigger text.
		contentPanel.setPreferredSize( DIALOG_SIZE );
		contentPanel.setMinimumSize( DIALOG_SIZE );
	}
	
	// Border around the card panel
	cardPanel.setBorder( panelBorder );
	
	// Enter components into dialog and panels
	getContentPane().add( contentPanel );
	// The button row sits in row 1 under the card panel in row 0 and stretches only horizontally
	// (weighty 0), so extra height goes to the options.
	contentPanel.add( buttonPanel, new GridBagConstraints( 0, 1, 2, 1, 1.0, 0.0,
		GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
		new Insets( 4, 4, 0, 0 ), 0, 0 ) );
	cardPanel.add( optionsPanel, decode( "" ) );
	// The options column uses rows 0, 1, 2, 4 and 5; GridBagLayout gives the empty row 3 no
	// height.
	optionsPanel.add( firstRadio, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets( 0, 0, 5, 0 ), 0, 0 ) );
	firstHintArea.setText( decode( "" ) );
	// The 24-pixel left inset indents the hint under its radio button, and weighty 0.5 splits
	// spare height evenly with the second hint area.
	optionsPanel.add(firstHintArea,
					 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5,
											GridBagConstraints.CENTER,
											GridBagConstraints.BOTH,
											new Insets(0, 24, 5, 0), 0, 0));
	
	GridBagConstraints gbc_checkPanelPanel = new GridBagConstraints();
	gbc_checkPanelPanel.insets = new Insets( 0, 24, 5, 0 );
	gbc_checkPanelPanel.fill = GridBagConstraints.BOTH;
	gbc_checkPanelPanel.gridx = 0;
	gbc_checkPanelPanel.gridy = 2;
	optionsPanel.add( checkPanel, gbc_checkPanelPanel );
	GridBagLayout gbl_checkPanelPanel = new GridBagLayout();
	// A 402-pixel column and a 24-pixel first row; the trailing Double.MIN_VALUE weights make the
	// last column and row take any leftover space.
	gbl_checkPanelPanel.columnWidths = new int[] {402, 0};
	gbl_checkPanelPanel.rowHeights = new int[] {24, 0, 0};
	gbl_checkPanelPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
	gbl_checkPanelPanel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
	checkPanel.setLayout( gbl_checkPanelPanel );
	GridBagConstraints gbc_checkBoxPanel = new GridBagConstraints();
	gbc_checkBoxPanel.insets = new Insets( 0, 0, 5, 0 );
	gbc_checkBoxPanel.fill = GridBagConstraints.BOTH;
	gbc_checkBoxPanel.gridx = 0;
	gbc_checkBoxPanel.gridy = 0;
	checkBox.addActionListener( new ToggleListener( this ) );
	checkPanel.add( checkBox, gbc_checkBoxPanel );
	GridBagConstraints gbc_checkHintTextAreaPanel = new GridBagConstraints();
	gbc_checkHintTextAreaPanel.insets = new Insets( 0, 20, 0, 0 );
	gbc_checkHintTextAreaPanel.fill = GridBagConstraints.BOTH;
	gbc_checkHintTextAreaPanel.gridx = 0;
	gbc_checkHintTextAreaPanel.gridy = 1;
	checkHintArea.setText( decode( "" ) );
	// The hint under the check box starts disabled; the ToggleListener added above is given this
	// dialog.
	checkHintArea.setEnabled( false );
	checkPanel.add( checkHintArea, gbc_checkHintTextAreaPanel );
	
	optionsPanel.add(secondHintArea,
					 new GridBagConstraints(0, 5, 1, 1, 1.0, 0.5,
											GridBagConstraints.CENTER,
											GridBagConstraints.BOTH,
											new Insets(0, 24, 0, 0), 0, 0));
	optionsPanel.add(secondRadio,
					 new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
											GridBagConstraints.WEST,
											GridBagConstraints.HORIZONTAL,
											new Insets(8, 0, 5, 0), 0, 0));
	// Joining one ButtonGroup makes the two radios exclusive, so secondRadio.isSelected() alone
	// tells which option was chosen.
	radioGroup.add(firstRadio);
	radioGroup.add(secondRadio);
	contentPanel.add(cardPanel,
					 new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
											GridBagConstraints.CENTER, GridBagConstraints.BOTH,
											new Insets(8, 8, 0, 8), 0, 0));
	// The spacer in column 1 has weightx 1.0, pushing Help to the left edge and Ok and Cancel to
	// the right.
	buttonPanel.add( spacerLabel, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets( 0, 0, 0, 0 ), 0, 0 ) );
	buttonPanel.add( helpButton, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets( 8, 8, 8, 8 ), 0, 0 ) );
	buttonPanel.add( okButton, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets( 8, 8, 8, 8 ), 0, 0 ) );
	buttonPanel.add( cancelButton, new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets( 8, 8, 8, 12 ), 0, 0) );
}

//------------------------------------------------------------------------------
// Method to show the dialog
//
public static int showChoiceDialog( int mode )
{
	// Construct title depending on mode using command mode
	String command;
	// The title is built from a mode-dependent command text placed between two fixed parts.
	if (mode == MODE_ALTERNATE)
		command = decode( "" );
	else
		command = decode( "" );
	String title = decode( "" ) + command + decode( "" );
	
	// Construct and display the dialog
	ChoiceDialog dialog = new ChoiceDialog( StudioApplication.getCurrentFrame(), title, true );
	
	// Update the dialog per mode
	if (mode == MODE_ALTERNATE) {
		// Alternate mode relabels both options and their hints after construction, overwriting the
		// captions set in initComponents.
		dialog.firstRadio.setText(decode( "" ));
		dialog.firstHintArea.setText(decode( "" ));
		dialog.secondRadio.setText(decode( "" ));
		dialog.secondHintArea.setText(decode( "" ));
		// Hiding the check panel keeps the user from ticking the box, so an accepted first choice
		// in this mode yields RESULT_ACCEPTED_PLAIN.
		dialog.updateCheckPanel(true);
	}
	
	dialog.okButton.requestFocus();
	// Because the dialog is modal, this call blocks until it is hidden by onConfirm, onCancel or a
	// window close.
	dialog.setVisible(true);
	
	// Interpret the result based on the dialog state
	boolean accepted = dialog.accepted;
	// State is read before dispose; the component objects stay reachable afterwards, which is why
	// getCheckBox can still be queried below.
	boolean second = dialog.secondRadio.isSelected();
	dialog.dispose();
	
	int result;
	// Example: Ok with the first option and the box ticked gives 11, unticked gives 4, the second
	// option gives 10, and Cancel gives 0 whichever radio is selected.
	if (accepted && second)		// Second choice captured only if it was accepted
		result = RESULT_ACCEPTED_SECOND;
	else					// Else first choice captured as per Ok or Cancel
		if (accepted && !second)
			result = dialog.getCheckBox().isSelected() ? RESULT_ACCEPTED_OPTION : RESULT_ACCEPTED_PLAIN;
		else
			result = RESULT_CANCEL;
	
	return result;
}

private void updateCheckPanel(boolean alternate) {
	// true hides the panel, false shows it.
	getCheckPanel().setVisible(!alternate);
}

//------------------------------------------------------------------------------
// Dialog button methods
//
public void onCancel( ActionEvent ae )
{
	// Hiding rather than disposing returns control to the blocked setVisible(true) in
	// showChoiceDialog, which then reads this flag.
	accepted = false;
	setVisible( false );
}

public void onConfirm( ActionEvent ae )
{
	accepted = true;
	setVisible( false );
}

protected JCheckBox getCheckBox( ) {
	return checkBox;
}

protected JTextArea getCheckHintArea( ) {
	return checkHintArea;
}

protected JPanel getCheckPanel( ) {
	return checkPanel;
}

/**
 * Package-level static access to the same check box that getCheckBox returns, for code outside the
 * instance.
 */
static JCheckBox checkBoxOf(ChoiceDialog o) {
	return o.checkBox;
}

static HintTextArea hintAreaOf(ChoiceDialog o) {
	return o.checkHintArea;
}

// Decodes a text by XOR with a key cycling through five values
private static String decode(String str) {
	// Works on a copy of the input's characters, so an empty input yields an empty result.
	char[] chars = str.toCharArray();
	int length = chars.length;
	int index = 0;
	while (index < length) {
		int key;
		// The key depends only on position: index 7 gives 7 % 5 = 2 and uses the third key, and
		// every fifth character reuses the same key.
		switch (index % 5) {
			case 0: key = 5; break;
			case 1: key = 72; break;
			case 2: key = 48; break;
			case 3: key = 20; break;
			default: key = 90;
		}
		// XOR with the same key is its own inverse, so applying decode twice returns the input.
		chars[index] = (char) (chars[index] ^ key);
		index++;
	}
	return new String(chars);
}
}
