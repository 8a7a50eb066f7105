/*
 * Edits a five-entry configuration group through a Swing form: a file path, a directory, a number,
 * an integer value and an on/off switch, mapped to group items 0 to 4 in that order.
 * groupActivated copies the items into the widgets and sets loaded; groupDeactivated writes them
 * back through applyChanges only if that load succeeded. The two browse buttons fill their text
 * fields from a file chooser. The group needs at least five items, or loading and saving end in
 * their catch blocks.
 */
package com.alvino.dbtools;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.ParameterGroup;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.JFileChooserExt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PathSettingsPanel
        extends JPanel
        implements ParameterGroupEditor
{


    public PathSettingsPanel()
    {
        try
        {
            // Any exception while building the form is printed and swallowed, so the panel may be
            // left partly built.
            initComponents();
        }
        catch (Exception e) {e.printStackTrace();}
    }

    private void initComponents() throws Exception
    {
        titleBorder = new TitledBorder("");
        pathBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), decryptString(""));
        optionBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), decryptString(""));
        this.setLayout(mainLayout);
        mainPanel.setLayout(mainGridLayout);
        pathPanel.setBorder(pathBorder);
        pathPanel.setLayout(pathPanelLayout);
        pathLabel.setText(decryptString(""));
        pathBrowseButton.setMargin(new Insets(0, 14, 0, 14));
        pathBrowseButton.setText(decryptString(""));
        pathBrowseButton.addActionListener(new PathSettingsPanel_pathBrowseButton_actionAdapter(this));
        dirLabel.setText(decryptString(""));
        dirBrowseButton.setMargin(new Insets(0, 14, 0, 14));
        dirBrowseButton.setText(decryptString(""));
        dirBrowseButton.addActionListener(new PathSettingsPanel_dirBrowseButton_actionAdapter(this));
        numberLabel.setText(decryptString(""));
        numberField.setMinimumSize(new Dimension(63, 21));
        numberField.setPreferredSize(new Dimension(64, 21));
        valueLabel.setText(decryptString(""));
        enabledCheckBox.setText(decryptString(""));
        valueField.setMinimumSize(new Dimension(75, 21));
        valueField.setPreferredSize(new Dimension(75, 21));
        valueField.setText("");
        optionPanel.setBorder(optionBorder);
        optionPanel.setLayout(optionLayout);
        this.add(mainPanel,decryptString(""));
        // pathPanel spans both main columns in row 0 with horizontal weight 1 so it stretches to
        // full width; optionPanel below takes the only vertical weight and absorbs extra height.
        mainPanel.add(pathPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // pathPanel grid: labels at rows 0, 2 and 4, the path and directory fields at rows 1 and 3
        // across columns 0 to 2, each browse button in column 3 beside its field, and the number
        // field at row 5.
        pathPanel.add(pathLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pathPanel.add(dirLabel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pathPanel.add(dirField, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pathPanel.add(dirBrowseButton, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        pathPanel.add(pathField, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pathPanel.add(pathBrowseButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        pathPanel.add(numberLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
        pathPanel.add(numberField, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 0), 0, 0));
        mainPanel.add(optionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        optionPanel.add(valueLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 5), 0, 0));
        // The checkbox row carries vertical weight 1 with NORTHWEST anchoring, which keeps the
        // value row and checkbox at the top of optionPanel.
        optionPanel.add(enabledCheckBox,  new GridBagConstraints(0, 1, 2, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        optionPanel.add(valueField,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 0, 5, 0), 0, 0));
    }

    public JComponent component()
    {
        return this;
    }

    public void groupActivated(ParameterGroup group)
    {
        ConfigurationParameter[] items = group.getItems();
        try
        {
            // A null string keeps whatever the field already shows, so a missing parameter does
            // not blank it.
            String param = items[0].convertToString();
            if(param != null) pathField.setText(param);
            param = items[1].convertToString();
            if(param != null) dirField.setText(param);
            param = items[2].convertToString();
            if(param != null) numberField.setText(param);
            param = items[3].convertToString();
            if(param != null) valueField.setText(param);
            // Item 4 must hold a String, or the cast throws; the box is ticked only when the value
            // equals one fixed string, and any other non-null value clears it.
            String value = (String)items[4].getValue();
            if(value != null) enabledCheckBox.setSelected(decryptString("").equals(value));
            // loaded is set only after all five items are read; a short array or a wrong type
            // jumps to the catch and leaves loaded untouched.
            loaded = true;
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
        }
    }

    public void groupDeactivated(ParameterGroup group)
    {
        // Without a successful load the widgets still hold their initial state, e.g. an unticked
        // box, which applyChanges would otherwise write into item 4.
        if ( ! loaded) return;
        applyChanges(group);
        loaded = false;
    }

    public void applyChanges(ParameterGroup group)
    {
        ConfigurationParameter[] items = group.getItems();
        try
        {
            String text = pathField.getText();
            // Empty fields are skipped, so clearing one keeps the stored value rather than storing
            // an empty string.
            if( ! "".equals(text)) items[0].setValue(text);
            text = dirField.getText();
            if( ! "".equals(text)) items[1].setValue(text);
            text = numberField.getText();
            if( ! "".equals(text)) items[2].setValue(text);
            try
            {
                // The trimmed text is stored only if it parses as an int, e.g. " 42 " is stored as
                // "42"; text such as "4x" or a number beyond the int range shows an error dialog,
                // leaves item 3 unchanged and lets item 4 still be saved.
                Integer.parseInt(valueField.getText().trim());
                items[3].setValue(valueField.getText().trim());
            }
            catch(Exception x)
            {
                JOptionPane.showMessageDialog(this,decryptString("")+valueField.getText(),decryptString(""),JOptionPane.ERROR_MESSAGE);
            }
            // Item 4 is written with one of two fixed strings chosen by the checkbox state.
            String value = decryptString("");
            if( ! enabledCheckBox.isSelected()) value = decryptString("");
            items[4].setValue(value);
            // loaded is cleared only on success; if a setValue throws, item 0 is reset to its
            // default and loaded stays as it was.
            loaded = false;
        }
        catch (Exception ex)
        {
           try{ items[0].setValue(items[0].defaultValue());}catch(Exception ignore_it){}
        }

    }

    /**
     * Nothing is undone here; the fields keep their edits until the next groupActivated copies
     * non-null stored values back in.
     */
    public void cancelChanges(ParameterGroup group)
    {
    }

    void onSelectPath(ActionEvent e)
    {
        // A cancelled dialog returns null, and the field then keeps its text.
        String path = chooseFile(false);
        if(path != null) pathField.setText(path);
    }

    void onSelectDir(ActionEvent e)
    {
        String path = chooseFile(true);
        if(path != null) dirField.setText(path);
    }

    String chooseFile(boolean directory)
    {
        // The chooser opens in the folder from Folders.get(Folders.STUDIO_LOG); file mode adds an
        // extension filter, directory mode allows only directories.
        JFileChooserExt fileChooser = new JFileChooserExt(Folders.get(Folders.STUDIO_LOG));
        if( ! directory)
        {
            fileChooser.setDialogTitle(decryptString(""));
            fileChooser.addChoosableFileFilter(new ExtensionFileFilter(decryptString(""),decryptString("")));
        }
        else
        {
            fileChooser.setDialogTitle(decryptString(""));
            fileChooser.setFileSelectionMode(JFileChooserExt.DIRECTORIES_ONLY);
        }
        int selection = fileChooser.showOpenDialog(this);
        // Any result other than approval, including cancel and error, gives null.
        if(selection != JFileChooserExt.APPROVE_OPTION) return null;
        return fileChooser.getSelectedFile().getAbsolutePath();
    }
    /**
     * A TitledBorder
     */
    TitledBorder titleBorder;
    /**
     * These field initializers run before the constructor body, so every widget exists when
     * initComponents lays them out, even though they are declared after it.
     */
    JPanel mainPanel = new JPanel();
    BorderLayout mainLayout = new BorderLayout();
    GridBagLayout mainGridLayout = new GridBagLayout();
    JPanel pathPanel = new JPanel();
    GridBagLayout pathPanelLayout = new GridBagLayout();
    JLabel pathLabel = new JLabel();
    JTextField pathField = new JTextField();
    JButton pathBrowseButton = new JButton();
    JLabel dirLabel = new JLabel();
    JTextField dirField = new JTextField();
    JButton dirBrowseButton = new JButton();
    JLabel numberLabel = new JLabel();
    JTextField numberField = new JTextField();
    JLabel valueLabel = new JLabel();
    JTextField valueField = new JTextField();
    JCheckBox enabledCheckBox = new JCheckBox();
    /**
     * True between a successful groupActivated and the next successful save; it guards
     * groupDeactivated against writing widgets that were never loaded.
     */
    boolean loaded = false;
    Border pathBorder;
    JPanel optionPanel = new JPanel();
    Border optionBorder;

    /**
     * A TitledBorder
     */
    TitledBorder sectionBorder;
    Border innerBorder;
    Border outerBorder;
    GridBagLayout optionLayout = new GridBagLayout();

    // XORs each character with a key that repeats every five characters
    private static String decryptString(String string)
    {
        // toCharArray gives a copy, so the argument is untouched; i%5 selects the key character,
        // e.g. index 7 uses the case 2 key.
        char[] arr = string.toCharArray();
        int i = 0;
        for(; i < arr.length; ++i)
        {
            switch(i%5)
            {
                case 0: arr[i] = (char)(arr[i]^'x'); break;
                case 1: arr[i] = (char)(arr[i]^'|'); break;
                case 2: arr[i] = (char)(arr[i]^'\023'); break;
                case 3: arr[i] = (char)(arr[i]^'I'); break;
                default: arr[i] = (char)(arr[i]^'/');
            }
        }
        return new String(arr);
    }
}
