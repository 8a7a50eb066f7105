/*
 * Shows a modal form for editing one RecordRow: editItem builds the dialog, fills a summary of the
 * column and option, copies the row's values into combo boxes, text fields and spin fields, and
 * blocks while the dialog is visible. When it returns, the cancelled flag decides whether the form
 * is written back into the same row. That flag starts false and is assigned in this class only
 * through the static setCancelled. The layout is built once in initComponents from nested
 * GridBagLayout panels, and the button and window listeners receive the dialog itself.
 */
package com.alvino.hpl.editor.component;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.SpinEditField;
import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.RecordRow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class ItemEditDialog extends SSJEDialog
{
    /**
     * Read by editItem after the modal dialog closes; it starts false, so the row is saved unless
     * setCancelled sets it to true first.
     */
    private boolean cancelled;
    JPanel fieldsPanel = new JPanel();
    GridBagLayout fieldsLayout = new GridBagLayout();
    BorderLayout borderLayout = new BorderLayout();
    private JComboBox typeCombo;
    private JComboBox statusCombo;
    private JTextField nameField;
    private SpinEditField countSpin;
    private SpinEditField quantitySpin;
    private SpinEditField weightSpin;
    private JTextField priceField;
    private JTextField costField;
    private JTextField codeField;
    private JTextField noteField;
    private JTextField descriptionField;
    private JButton okButton;
    private JButton cancelButton;
    private JLabel titleLabel;
    private JLabel nameLabel;
    private JLabel countLabel;
    private JLabel priceLabel;
    private JLabel quantityLabel;
    private JLabel weightLabel;
    private JLabel codeLabel;
    private JLabel costLabel;
    private JLabel noteLabel;
    private JLabel descriptionLabel;
    private JLabel statusLabel;
    private JPanel buttonPanel;
    /**
     * Used as the content pane's layout in initComponents, where it stacks the summary, fields and
     * help panels in rows 0, 1 and 2.
     */
    GridBagLayout buttonLayout;
    JPanel helpPanel;
    GridBagLayout helpLayout;
    JButton helpButton;
    JLabel spacerLabel;
    JLabel hintLabel;
    Border panelBorder;
    JPanel summaryPanel;
    GridBagLayout summaryLayout;
    JLabel summaryLabel1;
    JLabel summaryLabel2;
    JLabel summaryValue1;
    JLabel summaryValue2;
    /**
     * Taken from GUIDefaults and used as the height of the combo boxes and spin fields.
     */
    int fieldHeight;

    public ItemEditDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // Both combo boxes take their choices from fixed RecordRow arrays, and populateFields
        // selects the row's current values among them.
        typeCombo = new JComboBox<>(RecordRow.LABEL_VALUES);
        statusCombo = new JComboBox<>(RecordRow.TITLE_VALUES);
        nameField = new JTextField();
        countSpin = new SpinEditField();
        quantitySpin = new SpinEditField();
        weightSpin = new SpinEditField();
        priceField = new JTextField();
        costField = new JTextField();
        codeField = new JTextField();
        noteField = new JTextField();
        descriptionField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        titleLabel = new JLabel();
        nameLabel = new JLabel();
        countLabel = new JLabel();
        priceLabel = new JLabel();
        quantityLabel = new JLabel();
        weightLabel = new JLabel();
        codeLabel = new JLabel();
        costLabel = new JLabel();
        noteLabel = new JLabel();
        descriptionLabel = new JLabel();
        statusLabel = new JLabel();
        buttonPanel = new JPanel();
        buttonLayout = new GridBagLayout();
        helpPanel = new JPanel();
        helpLayout = new GridBagLayout();
        helpButton = new JButton();
        spacerLabel = new JLabel();
        hintLabel = new JLabel();
        panelBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor(readText("")), 1), BorderFactory.createEmptyBorder(4, 4, 4, 4));
        summaryPanel = new JPanel();
        summaryLayout = new GridBagLayout();
        summaryLabel1 = new JLabel();
        summaryLabel2 = new JLabel();
        summaryValue1 = new JLabel();
        summaryValue2 = new JLabel();
        fieldHeight = GUIDefaults.getFieldHeight();
        try
        {
            // DISPOSE_ON_CLOSE releases the window when it is closed; for a modal dialog that also
            // ends the blocking setVisible call in editItem.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            initComponents();
            // pack sizes the window from the panels' preferred sizes, including the 420 by 250
            // fields panel, and the following setSize keeps those same dimensions.
            pack();
            setSize(new Dimension(getWidth(), getHeight()));
            setLocationRelativeTo(frame);
        }
        catch(Exception exception)
        {
            // A failure while building the layout is only printed; the dialog is still constructed
            // and may be incomplete.
            exception.printStackTrace();
        }
    }

    public ItemEditDialog()
    {
        // Builds a non-modal dialog owned by a fresh Frame, so showing it does not block and it is
        // not tied to the studio window.
        this(new Frame(), readText(""), false);
    }

    private void initComponents()
        throws Exception
    {
        panelBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), BorderFactory.createEmptyBorder(4, 4, 4, 4));
        nameLabel.setText(readText(""));
        countLabel.setText(readText(""));
        quantityLabel.setText(readText(""));
        codeLabel.setText(readText(""));
        titleLabel.setText(readText(""));
        priceLabel.setText(readText(""));
        weightLabel.setText(readText(""));
        costLabel.setText(readText(""));
        descriptionLabel.setText(readText(""));
        statusLabel.setText(readText(""));
        noteLabel.setText(readText(""));
        getContentPane().setLayout(buttonLayout);
        fieldsPanel.setLayout(fieldsLayout);
        // Spin width scales with the font: a factor of 1.25 gives 80 × 1.25 = 100 pixels, and the
        // int cast truncates any fraction.
        int spinWidth = (int)(80F * GUIDefaults.getFontScaleFactor());
        okButton.setText(readText(""));
        // Each listener receives the dialog instance; setCancelled is static and package-level so
        // classes like these can change the private cancelled flag.
        okButton.addActionListener(new ItemEditOkListener(this));
        cancelButton.setText(readText(""));
        cancelButton.addActionListener(new ItemEditCancelListener(this));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new ItemEditWindowListener(this));
        helpPanel.setLayout(helpLayout);
        helpButton.setText(readText(""));
        // The studio supplies the help action, and the next line ties the button to a topic id
        // read through readText.
        helpButton.addActionListener(StudioApplication.createHelpEventListener());
        StudioApplication.assignHelpTopicID(helpButton, readText(""));
        // The text gives the spacer a height; placed in column 0 of helpPanel with horizontal
        // weight 1, it takes the spare width and pushes OK, Cancel and Help to the right.
        spacerLabel.setText(" ");
        fieldsPanel.setBorder(panelBorder);
        // Equal minimum and preferred sizes make pack give the fields area at least 420 by 250.
        fieldsPanel.setMinimumSize(new Dimension(420, 250));
        fieldsPanel.setPreferredSize(new Dimension(420, 250));
        typeCombo.setMinimumSize(new Dimension(80, fieldHeight));
        typeCombo.setPreferredSize(new Dimension(80, fieldHeight));
        statusCombo.setMinimumSize(new Dimension(80, fieldHeight));
        statusCombo.setPreferredSize(new Dimension(80, fieldHeight));
        summaryPanel.setLayout(summaryLayout);
        summaryLabel1.setText(readText(""));
        summaryLabel2.setText(readText(""));
        summaryValue1.setText(readText(""));
        summaryValue2.setText(readText(""));
        weightSpin.setMinimumValue(0L);
        countSpin.setMinimumValue(0L);
        quantitySpin.setMinimumValue(0L);
        quantitySpin.setMinimumSize(new Dimension(spinWidth, fieldHeight));
        quantitySpin.setPreferredSize(new Dimension(spinWidth, fieldHeight));
        weightSpin.setMinimumSize(new Dimension(spinWidth, fieldHeight));
        weightSpin.setPreferredSize(new Dimension(spinWidth, fieldHeight));
        countSpin.setMinimumSize(new Dimension(spinWidth, fieldHeight));
        countSpin.setPreferredSize(new Dimension(spinWidth, fieldHeight));
        // Help panel columns are spacer 0, OK 1, Cancel 2 and Help 3; OK and Help get 8-pixel
        // insets, while Cancel has none.
        helpPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        helpPanel.add(spacerLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        helpPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        helpPanel.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        // Summary labels sit in column 0 and their values in column 2 with horizontal weight 1, so
        // the values take the spare width; column 1 stays empty.
        summaryPanel.add(summaryLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        summaryPanel.add(summaryLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        summaryPanel.add(summaryValue1, new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        summaryPanel.add(summaryValue2, new GridBagConstraints(2, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        // The fields panel is a four-column grid of label, field, label, field, and labels pair
        // with fields by cell, not by name: row 1 puts countLabel beside nameField and priceLabel
        // beside countSpin, so a label and its field must be moved together.
        fieldsPanel.add(priceLabel, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(weightLabel, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(costLabel, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(descriptionLabel, new GridBagConstraints(2, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(statusLabel, new GridBagConstraints(2, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(countSpin, new GridBagConstraints(3, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(weightSpin, new GridBagConstraints(3, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(costField, new GridBagConstraints(3, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(noteField, new GridBagConstraints(3, 4, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(descriptionField, new GridBagConstraints(3, 5, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        // Row 6 spans all four columns with both weights 1, so buttonPanel absorbs any extra space
        // inside the fields panel.
        fieldsPanel.add(buttonPanel, new GridBagConstraints(0, 6, 4, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        fieldsPanel.add(titleLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(statusCombo, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        fieldsPanel.add(countLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(quantityLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(codeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(noteLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(typeCombo, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(nameField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(quantitySpin, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(priceField, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(codeField, new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        // Only the fields panel in row 1 has vertical weight, so it alone grows when the dialog is
        // resized taller.
        getContentPane().add(helpPanel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 8, 8), 0, 0));
        getContentPane().add(fieldsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));
        getContentPane().add(summaryPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 4, 8), 0, 0));
    }

    private void populateFields(RecordRow itemrow)
    {
        // A null row leaves every field as it was constructed.
        if(itemrow != null)
        {
            typeCombo.setSelectedItem(itemrow.getLabel());
            statusCombo.setSelectedItem(itemrow.getTitle());
            nameField.setText(itemrow.getOrigin());
            // The fields map to row properties as countSpin to category id, quantitySpin to level,
            // weightSpin to rank, priceField to volume, costField to weight and descriptionField
            // to unit, and saveFields uses the same mapping back; StringBuffer.append turns each
            // number into its decimal text, so a category id of 12 shows as 12.
            countSpin.setText((new StringBuffer()).append("").append(itemrow.getCategoryId()).toString());
            quantitySpin.setText((new StringBuffer()).append("").append(itemrow.getLevel()).toString());
            weightSpin.setText((new StringBuffer()).append("").append(itemrow.getRank()).toString());
            priceField.setText((new StringBuffer()).append("").append(itemrow.getVolume()).toString());
            costField.setText((new StringBuffer()).append("").append(itemrow.getWeight()).toString());
            codeField.setText(itemrow.getCode());
            noteField.setText(itemrow.getNote());
            descriptionField.setText(itemrow.getUnit());
        }
    }

    private void saveFields(RecordRow itemrow)
    {
        // The casts need the selected items to be Strings; with no selection getSelectedItem
        // returns null, and that null is stored.
        itemrow.setLabel((String)typeCombo.getSelectedItem());
        itemrow.setTitle((String)statusCombo.getSelectedItem());
        itemrow.setOrigin(nameField.getText());
        // Each numeric field is trimmed and parsed on its own: text that fails to parse, such as
        // an empty field or 12a, is ignored and the row keeps its old value, while the other
        // fields are still saved.
        try
        {
            itemrow.setCategoryId(Integer.parseInt(countSpin.getText().trim()));
        }
        catch(Exception _ex) { }
        try
        {
            itemrow.setLevel(Integer.parseInt(quantitySpin.getText().trim()));
        }
        catch(Exception _ex) { }
        try
        {
            itemrow.setRank(Integer.parseInt(weightSpin.getText().trim()));
        }
        catch(Exception _ex) { }
        try
        {
            // Volume and weight parse as doubles, so 3.5 or 1e2 is accepted, whereas the three
            // spin values must be whole ints and a 3.5 there is skipped.
            itemrow.setVolume(Double.parseDouble(priceField.getText().trim()));
        }
        catch(Exception _ex) { }
        try
        {
            itemrow.setWeight(Double.parseDouble(costField.getText().trim()));
        }
        catch(Exception _ex) { }
        // Plain text fields are stored without trimming.
        itemrow.setCode(codeField.getText());
        itemrow.setNote(noteField.getText());
        itemrow.setUnit(descriptionField.getText());
    }

    private void showSummary(ColumnModel itemcolumn, String optionLabel, String fieldName)
    {
        // Each summary line joins a column value, text from readText, and a caller value: the
        // first uses the column name with fieldName, and the second uses the data type with
        // optionLabel; a null caller value becomes a single space.
        summaryValue1.setText((new StringBuffer()).append(itemcolumn.getName()).append(readText("")).append(fieldName != null ? fieldName : " ").toString());
        summaryValue2.setText((new StringBuffer()).append(itemcolumn.getDataType()).append(readText("")).append(optionLabel != null ? optionLabel : " ").toString());
    }

    public static boolean editItem(RecordRow itemrow, ColumnModel itemcolumn, String optionLabel, String fieldName)
    {
        JFrame frame = StudioApplication.getCurrentFrame();
        // The dialog is modal and owned by the studio's current frame, so the setVisible call
        // below blocks until it is hidden or disposed.
        ItemEditDialog dialog = new ItemEditDialog(frame, readText(""), true);
        // The summary and fields must be filled before the dialog is shown, because setVisible
        // does not return until the user has finished.
        dialog.showSummary(itemcolumn, optionLabel, fieldName);
        dialog.populateFields(itemrow);
        dialog.setVisible(true);
        // A cancelled dialog writes nothing, so the row stays untouched and false is returned.
        if(!dialog.cancelled)
            dialog.saveFields(itemrow);
        return !dialog.cancelled;
    }

    static boolean setCancelled(ItemEditDialog dialog, boolean cancelled)
    {
        // Returns the value just assigned, so a caller can set and test the flag in one
        // expression.
        return dialog.cancelled = cancelled;
    }

    // Decodes an obfuscated string constant.
    private static String readText(String s)
    {
        // XORs each character with one of five keys chosen by its index modulo 5 and returns a new
        // String, so index 6 uses the key for position 1; because XOR undoes itself, running the
        // result through again restores the input.
        char ac[] = s.toCharArray();
        int i = ac.length;
        // A true flag means the bound is checked next; it starts false only for a one-character
        // input, so index 0, which exists, is changed without a check, and an empty input returns
        // at once.
        boolean flag = i != 1;
        int j = 0;
        while(true)
        {
            if(flag)
            {
                if(j >= i)
                    return new String(ac);
                flag = false;
                continue;
            }
            char c = ac[j];
            char c1;
            switch(j % 5)
            {
            case 0: // '\0'
                c1 = '\017';
                break;

            case 1: // '\001'
                c1 = 'o';
                break;

            case 2: // '\002'
                c1 = '"';
                break;

            case 3: // '\003'
                c1 = 'k';
                break;

            default:
                c1 = 'E';
                break;
            }
            ac[j] = (char)(c ^ c1);
            j++;
            flag = i != 0;
        }
    }
}
