/*
 * Builds a Swing form for editing an Order that belongs to a DatabaseSessionContext, and writes
 * the edits back to it. The constructor lays out the components, then fills them from the Order
 * and the node's records, and only then attaches listeners, each of which is handed this panel.
 * save copies the two lookup selections and the name field into the Order. It then persists the
 * Order and a description record over the node's connection. Package-private static accessors give
 * other classes in the package the model, node, child table, type combo, property model and
 * lookup-row visibility.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.editor.component.HistoryComboBox;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.util.ServerInfoReport;
import com.alvino.ifxstudio.util.GrayOutTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ComboEditorPanel extends JPanel implements DocumentContent
{
	private Order model;
	private DatabaseSessionContext node;
	private JComboBox typeCombo;
	private JLabel firstLabel;
	private HistoryComboBox firstLookup;
	private JLabel secondLabel;
	private HistoryComboBox secondLookup;
	private JButton browseButton;
	private ValueEditorTable childTable;
	/**
	 * The five components of the lookup row, grouped so that setRowsVisible shows or hides them
	 * together; filled at the end of buildLayout.
	 */
	private JComponent[] rowComponents;
	private GrayOutTextField nameField;
	/**
	 * Assigned only through the static setPropertyModel, so it stays null until that is called.
	 */
	private PropertyTableModel propertyModel;
	private JButton addButton, removeButton;
	static Class cachedClass;

	public ComboEditorPanel(Order pModel, DatabaseSessionContext node) throws SQLException
	{
		model = pModel;
		this.node = node;

		// buildLayout must run first because loadData writes into the components it creates.
		// Listeners are bound last, because setSelectedItem on a JComboBox can fire an ActionEvent
		// and that would reach RefreshTableListener during the initial load.
		buildLayout();
		loadData();

		bindListeners();
	}

	private void setRowsVisible(boolean set)
	{
		// Throws a NullPointerException if called before buildLayout has filled rowComponents.
		for (int i = 0; i < rowComponents.length; i++)
		{
			rowComponents[i].setVisible(set);
		}
	}

	private void bindListeners()
	{
		addButton.addActionListener(new OrderAddListener(this));
		removeButton.addActionListener(new OrderRemoveListener(this));
		browseButton.addActionListener(new WizardOpenListener(this));
		typeCombo.addActionListener(new RefreshTableListener(this));
	}

	private void loadData() throws SQLException
	{
		// Both lookups are offered the same record list, fetched through a separate getOrLoadModel
		// call for each.
		firstLookup.setOptions(node.getOrLoadModel().getRecords());
		secondLookup.setOptions(node.getOrLoadModel().getRecords());

		typeCombo.setSelectedItem(model.getSearchName());
		// Stored values pass through toSqlLiteral before they are selected, and save reverses this
		// with fromSqlLiteral, so the two conversions must stay paired.
		firstLookup.setSelectedItem(ServerInfoReport.toSqlLiteral(model
			.getRegion()));
		secondLookup.setSelectedItem(ServerInfoReport.toSqlLiteral(model
			.getStreet()));
		// Add and remove are enabled only when the search name differs from the decoded constant.
		// getSearchName must not return null here, because equals is called on it.
		if (!model.getSearchName().equals(decode("")))
		{
			addButton.setEnabled(true);
			removeButton.setEnabled(true);
		}
		else
		{
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
		}
		nameField.setText(model.getCode());
	}

	private void buildLayout()
	{
		setLayout(new GridBagLayout());

		add(new JLabel(decode(""))
		, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0));

		nameField = new GrayOutTextField();
		nameField.setPreferredSize(new Dimension(100, 21));
		nameField.setMinimumSize(new Dimension(100, 21));
		add(nameField
		, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0)
		);


		add(new JLabel(decode(""))
		, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0)
		);

		typeCombo = new JComboBox(new Object[] {
			decode(""), decode(""), decode("")
		});
		typeCombo.setPreferredSize(new Dimension(100, 21));
		typeCombo.setMinimumSize(new Dimension(100, 21));
		add(typeCombo
		, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0)
		);

		firstLabel = new JLabel(decode(""));
		add(firstLabel
		, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
		, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)
		);

		firstLookup = new HistoryComboBox();
		firstLookup.setPreferredSize(new Dimension(100, 21));
		firstLookup.setMinimumSize(new Dimension(100, 21));
		add(firstLookup
		, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
		, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)
		);

		secondLabel = new JLabel(decode(""));
		add(secondLabel
		, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
		, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)
		);

		secondLookup = new HistoryComboBox();
		secondLookup.setPreferredSize(new Dimension(100, 21));
		secondLookup.setMinimumSize(new Dimension(100, 21));
		add(secondLookup
		, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
		, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)
		);

		// Browse Button
		browseButton = new JButton(decode(""));
		add(browseButton
		, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
		, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0)
		);

		// The table receives this panel while the panel is still under construction, before
		// loadData and bindListeners have run.
		childTable = new ValueEditorTable(this);
		// The scroll pane spans seven columns and seven rows with both weights at 1.0, so it takes
		// all extra space; add and remove sit in column 7 beside its first two rows.
		add(new JScrollPane(childTable)
		, new GridBagConstraints(0, 3, 7, 7, 1.0, 1.0, GridBagConstraints.WEST
		, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0)
		);

		addButton = new JButton(decode(""));
		add(addButton
		, new GridBagConstraints(7, 3, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0)
		);

		removeButton = new JButton(decode(""));
		add(removeButton
		, new GridBagConstraints(7, 4, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0)
		);

		rowComponents = new JComponent[5];
		rowComponents[0] = firstLabel;
		rowComponents[1] = firstLookup;
		rowComponents[2] = secondLabel;
		rowComponents[3] = secondLookup;
		rowComponents[4] = browseButton;
	}


	/**
	 * Reads a setting from the node's model for this Order's id; save stores the description under
	 * the same id through getOrLoadModel().saveRecord.
	 */
	public String getDescription()
	{
		return node.getModel().getSettingValue("", model.getId());
	}

	public DatabaseSessionContext getNode()
	{
		return node;
	}

	public String getTitle()
	{
		return decode("") + model.getCode() + "";
	}

	public void reset()
	{

	}

	/**
	 * Region and street are written into the Order before the name check. With a blank or null
	 * name those two in-memory fields are still changed, nothing is persisted, and an Exception is
	 * thrown. With a non-empty name, the Order is saved first and then the description record is
	 * saved under its id.
	 */
	public void save(String description) throws Exception
	{
		model.setRegion(ServerInfoReport.fromSqlLiteral((String) firstLookup
			.getSelectedItem()));
		model.setStreet(ServerInfoReport.fromSqlLiteral((String) secondLookup
			.getSelectedItem()));
		String name = nameField.getText();
		if (name != null && !name.equals(""))
		{
			model.setCode(name);
			model.save(node.getConnection());
			node.getOrLoadModel()
				.saveRecord(node.getConnection(), "", model.getId()
				, description);
		}
		else
		{
			throw new Exception(decode(""));
		}
	}




	/**
	 * Package-private static accessors that let other classes in the package reach this panel's
	 * private state.
	 */
	static Order getModel(ComboEditorPanel panel)
	{
		return panel.model;
	}

	static ValueEditorTable getChildTable(ComboEditorPanel panel)
	{
		return panel.childTable;
	}

	static DatabaseSessionContext getNode(ComboEditorPanel panel)
	{
		return panel.node;
	}

	static JComboBox getTypeCombo(ComboEditorPanel panel)
	{
		return panel.typeCombo;
	}

	static void setRowsVisible(ComboEditorPanel panel, boolean set)
	{
		panel.setRowsVisible(set);
	}

	/**
	 * Returns its argument, so a caller can store and use the model in one expression.
	 */
	static PropertyTableModel setPropertyModel(ComboEditorPanel panel, PropertyTableModel propertyModel)
	{
		panel.propertyModel = propertyModel;

		return propertyModel;
	}

	static PropertyTableModel getPropertyModel(ComboEditorPanel panel)
	{
		return panel.propertyModel;
	}

	/**
	 * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError and keeps its message,
	 * so callers need no checked-exception handling.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s)
	{
		// XORs each character with one of five keys chosen by its index modulo 5; for example,
		// index 7 gives 7 % 5 = 2, which selects 52. XOR undoes itself, so passing the result
		// through decode again returns the input.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 83;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}

}
