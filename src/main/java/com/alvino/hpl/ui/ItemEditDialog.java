/*
 * Collects a type, a name, a count and two page numbers, and turns them into a list of new Page
 * objects. The constructor builds the widgets, copies the given item (or a fresh one) into them,
 * and then attaches OkAction, CancelAction and RefreshAction. OK runs buildItems, which clones one
 * template Page count times, and getItems hands that list to the caller. The selected type string
 * decides which fields are visible, what the name label says, and whether page numbers and a
 * numeric suffix are applied.
 */
package com.alvino.hpl.ui;

import com.alvino.hpl.model.Page;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.SpinEditField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

class ItemEditDialog
  extends SSJEDialog
{
  private final FieldTable	owner;
  private JPanel	mainPanel;
  private JButton	okButton;
  private JButton	cancelButton;
  /**
   * Number of copies buildItems makes; loadItem resets it to 1.
   */
  private SpinEditField 	countSpinner;
  private JTextField	nameField;
  private JComboBox     typeCombo;
  private JLabel	nameLabel;
  
  private JTextField	valueField;
  private JLabel	valueLabel;
  private JTextField	extraField;
  private JLabel	extraLabel;
  
  /**
   * Working copy filled by loadItem, so loading never changes the Page passed to the constructor.
   */
  private Page		editedItem;
  /**
   * Null until buildItems runs; each press of OK replaces it with a new list.
   */
  private ArrayList             items;
  
  /**
   * Initializes a new instance of ItemEditDialog.
   *
   * @param	owner			the owning table
   * @param	item			the item whose values are copied into the
   *	dialog, or null to start from a new item
   */

  public ItemEditDialog(FieldTable owner, Page item)
  {
    super(StudioApplication.getCurrentFrame(), true);
    this.owner = owner;
    
    // initComponents must run first, because loadItem and addListeners use the widgets it creates.
    initComponents();
    loadItem(item);
    doLayout();
    // Listeners are attached after loadItem has set the combo selection, so that selection does
    // not reach RefreshAction; that is why updateFieldVisibility is called by hand at the end.
    addListeners();
    setSize(new Dimension(360,250));
    setLocationRelativeTo(StudioApplication.getCurrentFrame());
    updateFieldVisibility();
  }
  
  private void addListeners()
  {
    okButton.addActionListener(new OkAction(this));
    cancelButton.addActionListener(new CancelAction(this));
    typeCombo.addActionListener(new RefreshAction(this));
  }
  
  /**
   * Each flag compares the selected type with its own decoded constant. showValues shows or hides
   * all four page-number widgets together. Each flag that holds sets the name label text in turn,
   * so a later match overwrites an earlier one, and with no match the label keeps its current
   * text.
   */
  void updateFieldVisibility()
  {
    boolean showValues = decodeString("").equals(typeCombo.getSelectedItem());
    boolean altType = decodeString("").equals(typeCombo.getSelectedItem());
    boolean otherType = decodeString("").equals(typeCombo.getSelectedItem());
    
    valueLabel.setVisible(showValues);
    extraLabel.setVisible(showValues);
    valueField.setVisible(showValues);
    extraField.setVisible(showValues);
    
    if (showValues)
      nameLabel.setText(decodeString(""));
    if (altType)
      nameLabel.setText(decodeString(""));
    if (otherType)
      nameLabel.setText(decodeString(""));
  }
  
  /**
   * Runs from OkAction. It reads the widgets into one template Page and adds count copies to a new
   * list. A count of 0 gives an empty list, and a negative count makes new ArrayList throw
   * IllegalArgumentException.
   */
  void buildItems()
  {
    int count = (int) countSpinner.getValue();
    
    items = new ArrayList(count);
    
  	Page item;
  	Page itemModel = new Page();
  	itemModel.setCode((String)typeCombo.getSelectedItem());
	itemModel.setLabel(nameField.getText());
    // Label and notes both take the name text.
    itemModel.setNotes(nameField.getText());
    // Page numbers are read only for the matching type. If the text is not an integer, parseInt
    // throws, the exception is swallowed, and that page number stays as new Page left it.
    if (decodeString("").equals(itemModel.getCode())) {
    	try {
    		 // valueField feeds the end page and extraField the start page, the same pairing
    		 // loadItem uses.
    		 itemModel.setEndPage(Integer.parseInt(valueField.getText()));
    	} catch (Exception exception) {
    	  ;
    	}
    	try { 
    		 itemModel.setStartPage(Integer.parseInt(extraField.getText()));
    	} catch (Exception exception1) {
    	  ;
    	}
	}
    
    // Each row is a separate Page made by copyItem, so a later change to one row does not touch
    // the others.
    for (int i=0; i<count; i++) {
      item = new Page();
      copyItem(item, itemModel);
      
      // For the matching type the label gets a 1-based suffix; with count 3 and name "col" the
      // labels are col1, col2 and col3.
      if (decodeString("").equals(item.getCode()))
        item.setLabel(item.getLabel() + (i + 1));
      items.add(item);  
    }
  }
  
  private void loadItem(Page item)
  {
    // A null item starts from a Page whose code is a decoded default type.
    if (item == null) {
      editedItem = new Page();
      editedItem.setCode(decodeString(""));
    } else {
      editedItem = new Page();
      copyItem(editedItem, item);
    }
    
    // The count restarts at 1 even when an existing item is loaded.
    countSpinner.setValue(1L);
    
    // On a non-editable JComboBox this selects the code only if it is one of the three entries
    // made in createFieldPanel; otherwise the selection stays as it was.
    typeCombo.setSelectedItem(editedItem.getCode());
    // The name field shows getDisplayName, while buildItems writes the text back into label and
    // notes.
    nameField.setText(editedItem.getDisplayName());
    valueField.setText(String.valueOf(editedItem.getEndPage()));
    extraField.setText(String.valueOf(editedItem.getStartPage()));
  }
  
  /**
   * Copies exactly code, notes, label, start page and end page; any other Page state keeps the
   * destination's own values.
   */
  private void copyItem(Page dest, Page source)
  {
    dest.setCode(source.getCode());
    dest.setNotes(source.getNotes());
    dest.setLabel(source.getLabel());
    dest.setStartPage(source.getStartPage());
    dest.setEndPage(source.getEndPage());
  }
  
  /**
   * Main grid: row 0 is a heading across three columns, row 1 the count label and spinner, row 3
   * the field panel, row 4 a separator, and row 5 the buttons.
   */
  private void initComponents()
  {
    setTitle(decodeString(""));
    mainPanel = new JPanel(new GridBagLayout());
    setContentPane(mainPanel);
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));    
    mainPanel.add(new JLabel(decodeString("")), new GridBagConstraints(0, 0, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0), 0, 0));
    
    mainPanel.add(new JLabel(decodeString("")), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
    countSpinner = new SpinEditField();
    countSpinner.setPreferredSize(new Dimension(60,21));
    countSpinner.setMinimumSize(new Dimension(60,21));
    mainPanel.add(countSpinner, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,0,0), 0, 0));
    // createFieldPanel also creates typeCombo and the name, value and extra widgets that the rest
    // of the dialog uses.
    JComponent infoForm = createFieldPanel();
    mainPanel.add(infoForm, new GridBagConstraints(0, 3, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
     
    // The separator is the only row with weighty 1.0, so it takes any extra height and keeps the
    // buttons at the bottom as the dialog grows.
    mainPanel.add(new JSeparator(), new GridBagConstraints(0, 4, 3, 1, 1.0D, 1.0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
    okButton = new JButton(decodeString(""));
    // OK spans columns 0-1 anchored east and Cancel sits in column 2 anchored west, which puts the
    // two buttons side by side.
    mainPanel.add(okButton, new GridBagConstraints(0, 5, 2, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0, 0));
    cancelButton = new JButton(decodeString(""));
    mainPanel.add(cancelButton, new GridBagConstraints(2, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0, 0));
  
  }
  
  /**
   * Four-column grid: the type combo and the name field span columns 1-3, while row 2 puts the
   * value pair in columns 0-1 and the extra pair in columns 2-3.
   */
  private JComponent createFieldPanel()
  {
    JPanel infoPanel = new JPanel(new GridBagLayout());
    
    infoPanel.add(new JLabel(decodeString("")), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
    // These three decoded strings are the only types offered; loadItem, buildItems and
    // updateFieldVisibility work with these same strings through equals.
    typeCombo = new JComboBox(new Object[] { decodeString(""), decodeString(""), decodeString(""), 
    });
    typeCombo.setPreferredSize(new Dimension(110,21));
    typeCombo.setMinimumSize(new Dimension(110,21));
    infoPanel.add(typeCombo, new GridBagConstraints(1, 0, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
    nameLabel = new JLabel(decodeString(""));
    infoPanel.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
    nameField = new JTextField();
    nameField.setPreferredSize(new Dimension(160,21));
    nameField.setMinimumSize(new Dimension(110,21));
    infoPanel.add(nameField, new GridBagConstraints(1, 1, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,5), 0, 0));
    
    valueLabel = new JLabel(decodeString(""));
    infoPanel.add(valueLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
    valueField = new JTextField();
    valueField.setPreferredSize(new Dimension(110,21));
    valueField.setMinimumSize(new Dimension(110,21));
    infoPanel.add(valueField, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
    extraLabel = new JLabel(decodeString(""));
    infoPanel.add(extraLabel, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
    extraField = new JTextField();
    extraField.setPreferredSize(new Dimension(110,21));
    extraField.setMinimumSize(new Dimension(110,21));
    infoPanel.add(extraField, new GridBagConstraints(3, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
    
    return infoPanel;
  }

  /**
   * Null if OK has not been pressed; otherwise the list from the latest buildItems.
   */
  public List getItems()
  {
    return items;
  }

/**
 * Decodes an obfuscated string constant by XOR-ing each character
 * with a five-character key.
 */
 private static String decodeString (final String codedString)
 {
	  char[] code = codedString.toCharArray();
		int last = code.length;
		char key;
		// The key repeats every five characters by i%5; index 6 uses the case 1 key because 6%5 is
		// 1.
		for (int i = 0; i < last;) {
			switch (i%5) {
				case 0:
					key = '\t';
					break;
				case 1:
					key = '\004';
					break;
				case 2:
					key = '5';
					break;
				case 3:
					key = 'l';
					break;
				default:
					key = 'L';
					break;
			}
			code[i++] ^= key;
		}
		return new String(code);
 }
}
