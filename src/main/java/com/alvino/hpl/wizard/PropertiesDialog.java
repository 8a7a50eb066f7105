/*
 * A dialog with five history combo boxes, each beside a label in a two-column grid, and OK and
 * Cancel buttons below. showDialog is the entry point: it loads options and current values from
 * the primary node's filter Order, shows the dialog, and writes the five combo values back into
 * the Order only when the accepted flag is set. loadFromModel fills every combo with the
 * repository's records and shows each Order field as a SQL literal; applyToModel converts the
 * values back with fromSqlLiteral. The OK and Cancel listeners receive the dialog itself.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.editor.component.HistoryComboBox;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.Order;
import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.util.ServerInfoReport;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class PropertiesDialog extends SSJEDialog {
    /**
     * Starts false and is read by showDialog once the dialog is hidden; closing the window without
     * a listener setting it leaves the Order unchanged.
     */
    public boolean accepted;
    JPanel contentPanel = new JPanel();
    BorderLayout borderLayout = new BorderLayout();
    GridBagLayout gridLayout = new GridBagLayout();
    /**
     * The combo names do not match the fields they edit: titleCombo maps to phone, typeCombo to
     * fax, valueCombo to region, formatCombo to notes and rangeCombo to street, in both
     * loadFromModel and applyToModel.
     */
    HistoryComboBox titleCombo = new HistoryComboBox();
    HistoryComboBox typeCombo = new HistoryComboBox();
    HistoryComboBox valueCombo = new HistoryComboBox();
    HistoryComboBox formatCombo = new HistoryComboBox();
    HistoryComboBox rangeCombo = new HistoryComboBox();
    /**
     * Button and label texts are decoded during field initialisation, once per dialog instance.
     */
    JButton okButton = new JButton(decodeString(""));
    JButton cancelButton = new JButton(decodeString(""));
    JLabel titleLabel = new JLabel(decodeString(""));
    JLabel firstLabel = new JLabel(decodeString(""));
    JLabel secondLabel = new JLabel(decodeString(""));
    private JLabel thirdLabel = new JLabel(decodeString(""));
    JLabel fourthLabel = new JLabel(decodeString(""));
    JPanel buttonPanel = new JPanel();
    GridBagLayout contentLayout = new GridBagLayout();
    GridBagLayout buttonLayout = new GridBagLayout();
    JLabel spacerLabel = new JLabel();
    JLabel bottomLabel = new JLabel();
    
  /**
   * Creates a new instance of PropertiesDialog
   */
   public PropertiesDialog(Frame f, String s, boolean mod) {
      super(f, s, mod);
      // Any exception from building the layout is printed and swallowed, so the constructor still
      // returns a dialog even if layout was not completed.
      try {
         this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
         this.layoutComponents();
         pack();
         // Setting the size to the packed width and height fixes the packed size as the explicit
         // size of the dialog.
         setSize(new Dimension(this.getWidth(), this.getHeight()));
         // A null reference component centres the dialog on the screen.
         this.setLocationRelativeTo(null);
      } catch(Exception ex) {ex.printStackTrace();}
   }
  
   public PropertiesDialog() {
   
      // With no owner given, a new Frame is created to own a modal dialog.
      this(new Frame(), decodeString(""), true);
   }
    /** Method for component layout */
   private void layoutComponents() throws Exception {
      contentPanel.setLayout(gridLayout);
      this.getContentPane().setLayout(contentLayout);
      buttonPanel.setLayout(buttonLayout);
      spacerLabel.setText(" ");
      bottomLabel.setText(" ");
      // Fixing both minimum and preferred size at 340 by 180 makes pack size the form area to at
      // least that, plus the surrounding insets.
      contentPanel.setMinimumSize(new Dimension(340, 180));
      contentPanel.setPreferredSize(new Dimension(340, 180));
      // Combos sit in column 1 and labels in column 0; the rows run title 0, type 1, value 2,
      // format 3, range 4, and only the combos take extra width because their weightx is 1.0.
      contentPanel.add(valueCombo,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 4, 8), 0, 0));
      contentPanel.add(formatCombo,
            new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 4, 8), 0, 0));
      contentPanel.add(rangeCombo,
            new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 4, 8), 0, 0));
      contentPanel.add(typeCombo,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 4, 8), 0, 0));
      contentPanel.add(firstLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(4, 8, 4, 8), 0, 0));
      contentPanel.add(secondLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(4, 8, 4, 8), 0, 0));
      contentPanel.add(thirdLabel,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(4, 8, 4, 8), 0, 0));
      contentPanel.add(fourthLabel,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(4, 8, 4, 8), 0, 0));
      // The title row has a 12-pixel top inset instead of 4, leaving extra space above the first
      // row.
      contentPanel.add(titleCombo,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(12, 4, 4, 8), 0, 0));
      contentPanel.add(titleLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(12, 8, 4, 8), 0, 0));
      // The form panel takes all spare space in both directions, while the button row below only
      // stretches horizontally.
      this.getContentPane().add(contentPanel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(8, 8, 8, 8), 0, 0));
      buttonPanel.add(cancelButton,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(4, 4, 4, 4), 0, 0));
      buttonPanel.add(okButton,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(4, 4, 4, 4), 0, 0));
      // The spacer in column 0 has weightx 1.0 and takes the free width, pushing OK (column 1) and
      // Cancel (column 2) to the right edge.
      buttonPanel.add(spacerLabel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
      this.getContentPane().add(buttonPanel,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(8, 8, 8, 8), 0, 0));
      // The bottom label in row 5 has weighty 1.0 and absorbs spare height, so rows 0 to 4 stay
      // packed at the top.
      contentPanel.add(bottomLabel,
            new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
      
      // Listeners are added after every component is placed, each holding this dialog so it can
      // reach the accepted flag.
      okButton.addActionListener(new OkButtonListener(this));

      cancelButton.addActionListener(new CancelButtonListener(this));

   }
   public void applyToModel(Order rc) {
      // Each selected item is cast to String, so this relies on the combos holding only String
      // values.
      rc.setRegion(ServerInfoReport.fromSqlLiteral((String)valueCombo.getSelectedItem()));
      rc.setPhone(ServerInfoReport.fromSqlLiteral((String)titleCombo.getSelectedItem()));
      rc.setFax(ServerInfoReport.fromSqlLiteral((String)typeCombo.getSelectedItem()));
      rc.setNotes(ServerInfoReport.fromSqlLiteral((String)formatCombo.getSelectedItem()));
      rc.setStreet(ServerInfoReport.fromSqlLiteral((String)rangeCombo.getSelectedItem()));
   }
   public void loadFromModel(Order rc, DatabaseSessionContext sc) {
      try {
         // The same record list becomes the options of all five combos.
         ModelRepository mm = sc.getOrLoadModel();
         valueCombo.setOptions(mm.getRecords());
         titleCombo.setOptions(mm.getRecords());
         typeCombo.setOptions(mm.getRecords());
         formatCombo.setOptions(mm.getRecords());
         rangeCombo.setOptions(mm.getRecords());
      } catch(SQLException ex) {}
      // Values are selected after the options are set, so a value that matches a record selects
      // that entry.
      valueCombo.setSelectedItem(ServerInfoReport.toSqlLiteral(rc.getRegion()));
      titleCombo.setSelectedItem(ServerInfoReport.toSqlLiteral(rc.getPhone()));
      typeCombo.setSelectedItem(ServerInfoReport.toSqlLiteral(rc.getFax()));
      formatCombo.setSelectedItem(ServerInfoReport.toSqlLiteral(rc.getNotes()));
      rangeCombo.setSelectedItem(ServerInfoReport.toSqlLiteral(rc.getStreet()));
   }
   public static boolean showDialog(Frame f, ObjectEditor rm) {
      // Modal is true, so setVisible below blocks until the dialog is hidden, and accepted is read
      // only after the user has acted.
      PropertiesDialog dlg = new PropertiesDialog(f, decodeString(""), true);
      dlg.loadFromModel(rm.getPrimaryNode().getFilter(), rm.getExplorer());
      dlg.setVisible(true);
      if(dlg.accepted) {
         // The Order is fetched again here rather than reused, so the values land in whatever
         // getFilter returns after the dialog closes.
         dlg.applyToModel(rm.getPrimaryNode().getFilter());
      }
      // Returns true exactly when the values were written back to the model.
      return dlg.accepted;
   }

private static String decodeString(String param) {

char[] values = decodeChars(param, 5);

return new String(values);
}

// XORs every character with a key picked by its position modulo m
private static char[] decodeChars(String p, int m) {

char[] cA = p.toCharArray();
int    lc = cA.length;

int i = 0;
while (i < lc) {
int key;
switch (i % m) {
case 0: key = 79; break;
case 1: key = 127; break;
case 2: key = 11; break;
case 3: key = 116; break;
default: key = 90; break;
}
// XOR is its own inverse, so running the same keys over the output again restores the input.
cA[i] = (char) (cA[i] ^ key);
i++;
}

return cA;
}
}
