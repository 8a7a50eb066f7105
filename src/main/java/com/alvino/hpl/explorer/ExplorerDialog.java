/*
 * Builds and shows a modal dialog with a header label, an info line, two tabbed scrollable text
 * areas and print and close buttons. The static show method picks a constructor from the parent's
 * type, and each constructor runs initComponents to fill in the texts and lay out the components.
 * show then selects the tab, sets or hides the header, fills placeholders in the info text from
 * two login profiles and blocks while the dialog is open. The button listeners call back into
 * onClose and onPrint, and every label and message string goes through decryptString.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Dialog with a header label, an info label, two tabbed text areas
 * and print / close buttons.
 */
public class ExplorerDialog extends SSJEDialog {

  /**
   * Shared tab container, filled by initComponents with the first and second tab panels in that
   * order, so its index 1 is the second tab.
   */
  JTabbedPane tabbedPane = ServerStudioUtils.createSSJETabbedPane();

  static final int TAB_INDEX_SECOND = 1;
  static final int TAB_INDEX_THIRD = 2;

  static final String PARAM_NAME_ONE = "";
  static final String PARAM_NAME_TWO = "";
  static final String PARAM_NAME_THREE = "";

  GridBagLayout contentLayout = new GridBagLayout();
  JButton closeButton = new JButton();
  JButton printButton = new JButton();
  Border border;

  JPanel firstTabPanel = new JPanel();
  JPanel secondTabPanel = new JPanel();

  JScrollPane firstScrollPane = new JScrollPane();
  JLabel infoLabel = new JLabel();
  GridBagLayout firstTabLayout = new GridBagLayout();
  GridBagLayout secondTabLayout = new GridBagLayout();

  HintTextArea firstTextArea = new HintTextArea();
  JScrollPane secondScrollPane = new JScrollPane();

  HintTextArea secondTextArea = new HintTextArea();
  Border unusedBorder;
  Border textBorder;
  Border secondTextBorder;
  JLabel headerLabel = new JLabel();
  /**
   * One-pixel line in a color taken from the UI defaults, plus 8 pixels of empty padding on every
   * side, so the header text sits inside a box. It is built in a field initializer, so it exists
   * before any constructor body runs.
   */
  Border headerBorder = BorderFactory.createCompoundBorder(BorderFactory.
          createLineBorder(UIManager.getColor(decryptString("")), 1),
          BorderFactory.createEmptyBorder(8, 8, 8, 8));

  /**
   * <code>ExplorerDialog</code> constructor, parent dialog provided.
   * @param parent parent dialog
   */
  public ExplorerDialog(JDialog parent) {
    super(parent, true);

    // If initComponents throws, the trace is printed and the dialog is still created, possibly
    // with only some components added.
    try {
      initComponents();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * <code>ExplorerDialog</code> constructor, parent frame provided.
   * @param parent parent frame
   */
  public ExplorerDialog(JFrame parent) {
    super(parent, true);

    try {
      initComponents();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * <code>ExplorerDialog</code> constructor, no parent provided.
   */
  public ExplorerDialog() {
    try {
      initComponents();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Displays the <code>ExplorerDialog</code> as modal.
   * @param comp parent
   * @param tabIndex tab to show (0, 1)
   * @param header header text
   * @param profile a login profile
   * @param profile2 a second login profile
   */
  public static void show(Container comp, int tabIndex, String header,
                          LoginProfile profile, LoginProfile profile2) {
    // A JFrame parent gets the frame constructor and a JDialog parent gets the dialog constructor.
    // Any other container, or null, is passed on as a null JDialog, so the dialog still opens
    // modal but without an owner.
    ExplorerDialog self = null;

    if(comp instanceof JFrame) {
      self = new ExplorerDialog((JFrame)comp);
    } else if(comp instanceof JDialog) {
      self = new ExplorerDialog((JDialog)comp);
    } else {
      comp = null;
      self = new ExplorerDialog((JDialog)comp);
    }

    // Only index 1 changes the selection. Any other value leaves the first tab selected.
    if(tabIndex == TAB_INDEX_SECOND)
      self.tabbedPane.setSelectedIndex(TAB_INDEX_SECOND);

    // A null header hides the label, so the grid row it takes up collapses.
    if(header != null) {
      self.headerLabel.setText(header);
    }else {
      self.headerLabel.setVisible(false);
    }

    // initComponents stored the info text as a template. Each replaceAll treats its first argument
    // as a regular expression and swaps every match for a parameter value from the matching
    // profile. quoteReplacement stops a '$' or '\' in that value from being read as a group
    // reference. Neither profile may be null, since a method is called on each.
    String labelText = self.infoLabel.getText();

    labelText = labelText.replaceAll(decryptString(""),
                                     Matcher.quoteReplacement(profile.getParameterValue(decryptString(""), ""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    labelText = labelText.replaceAll(decryptString(""),
                                     Matcher.quoteReplacement(profile2.getParameterValue(decryptString(""), ""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    self.infoLabel.setText(labelText);

    // Caret position 0 keeps each scroll pane showing the top of its text instead of the end.
    self.firstTextArea.setCaretPosition(0);
    self.secondTextArea.setCaretPosition(0);

    // Every path above uses a constructor that passes modal true, so this call blocks until
    // onClose disposes the dialog.
    self.setVisible(true);
  }

  /**
   * Initializes GUI components.
   * @throws Exception
   */
  private void initComponents() throws Exception {
    textBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    secondTextBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

    // Content grid: row 0 header, row 1 info label, row 2 tabbed pane, and row 3 with close in
    // column 0 and print in column 1. Header, info and tabs span both columns.
    getContentPane().setLayout(contentLayout);

    closeButton.setText(decryptString(""));
    closeButton.setVerticalAlignment(SwingConstants.CENTER);
    closeButton.addActionListener(new ExplorerDialogCloseListener(this));

    printButton.setText(decryptString(""));
    printButton.addActionListener(new ExplorerDialogPrintListener(this));

    infoLabel.setText(decryptString(""));

    firstTabPanel.setLayout(firstTabLayout);

    secondTabPanel.setLayout(secondTabLayout);

    firstTextArea.setBorder(textBorder);
    firstTextArea.setText(decryptString(""));

    secondTextArea.setBorder(secondTextBorder);
    secondTextArea.setText(decryptString(""));

    headerLabel.setBorder(headerBorder);
    // A single space keeps the label from being empty until show sets the real header or hides it.
    headerLabel.setText(" ");

    tabbedPane.add(firstTabPanel, decryptString(""));
    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the scroll pane takes the rest of
    // the row. Weights of 1.0 let it fill the whole panel.
    firstTabPanel.add(firstScrollPane,
                      new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0
                                             ,GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0));

    firstScrollPane.getViewport().add(firstTextArea, null);
    tabbedPane.add(secondTabPanel, decryptString(""));
    secondTabPanel.add(secondScrollPane,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                              ,GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));

    secondScrollPane.getViewport().add(secondTextArea, null);

    getContentPane().add(printButton,
                         new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(10, 5, 10, 5), 0, 0));

    // Close has weightx 1.0 and the print button has 0.0, so close's cell takes all the extra
    // width. The NORTHEAST anchor pushes close to that cell's right edge, placing it next to print
    // at the right of the dialog.
    getContentPane().add(closeButton,
                         new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                                ,GridBagConstraints.NORTHEAST,
                                                GridBagConstraints.NONE,
                                                new Insets(10, 5, 10, 5), 0, 0));

    // This is the only component with weighty 1.0, so extra height when the dialog is resized goes
    // to the tabs.
    getContentPane().add(tabbedPane,
                         new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
                                                ,GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 5, 5, 5), 0, 0));

    getContentPane().add(infoLabel,
                         new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                                                ,GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 5, 5, 5), 0, 0));

    getContentPane().add(headerLabel,
                         new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                                                ,GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 5, 15, 5), 0, 0));


    setTitle(StudioApplication.getTitle());
    setSize(600, 500);
    // A null argument centers the dialog on the screen rather than on the parent.
    setLocationRelativeTo(null);
  }

  /**
   * Closes the dialog.
   * @param evt ActionEvent
   */
  void onClose(ActionEvent evt) {
    // Disposing ends the modal wait, so the blocked show call returns.
    this.dispose();
  }

  /**
   * Prints the text after the user confirms the print dialog.
   * @param evt ActionEvent
   */
  void onPrint(ActionEvent evt) {
    try {
      PrinterJob job = PrinterJob.getPrinterJob();

      // False means the user cancelled the print dialog, so nothing is printed and no message is
      // shown.
      if (job.printDialog() == false) {
        return;
      }

      PageFormat pf = job.defaultPage();

      String headerText = decryptString("");
      TextPrintable textPrintable = //$NON-NLS-1$
          new TextPrintable(decryptString(""), pf, headerText);
      // The header text is passed in but then turned off, so pages print without it.
      textPrintable.setShowHeader(false);

      job.setPrintable(textPrintable);
      // print() returns before the information message opens, so the message appears only after
      // printing completes without a PrinterException.
      job.print();
      JOptionPane.showMessageDialog(
              StudioApplication.getCurrentFrame(), decryptString(""), //$NON-NLS-1$
              StudioApplication.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
    catch (PrinterException pe) {
      pe.printStackTrace();
      // On failure the trace is printed and a message with the triggering event goes to standard
      // error. No dialog tells the user.
      System.err.println(decryptString("") + evt.toString()); //$NON-NLS-2$
    }
  }
  
  // Decodes an obfuscated string literal by XOR with a repeating 5-char key.
  private static String decryptString(String encryptedString) {
	  
	      // Works on a copy of the characters. Each one is XORed with one of five constants chosen
	      // by its index modulo 5, so the key repeats every five characters. For example, index 7
	      // gives 7 % 5 = 2 and uses 0x04. Because XOR with the same constant undoes itself,
	      // running the result through again gives back the input. A null argument throws
	      // NullPointerException at toCharArray.
	      char[] carr = encryptedString.toCharArray();
	      
	      int l = carr.length;

	      // The loop has no condition in its header. The test below stops it once i reaches the
	      // length, the same as i < l.
	      for(int i = 0; ; i++) {
	          if (i >= l)
	            break;
	          
	          switch (i % 5) {
	          
	            case 0: 
	              carr[i] ^= 0x48;
	              break;
	            case 1: 
	              carr[i] ^= 0x45;
	              break;
	            case 2: 
	              carr[i] ^= 0x04;
	              break;
	            case 3: 
	              carr[i] ^= 0x4c;
	              break;
	            default:
	              carr[i] ^= 0x78;
	              break;
	            
	            
	          } 
	      } 
	      
	      String retval = new String(carr);
	      
	      return retval;
	  
  } // end string decryption

}
