/*
 * Builds a Swing form for editing a TableModel2 and its filter, and shows the model's output
 * columns in a DetailTable. The constructor derives those columns from the model and node, lays
 * out the components, loads the model into them and then attaches listeners, each of which is
 * given this panel. save copies the name and both lookups back. It then persists the filter, then
 * the model, then a description record, each over the node's connection. Package-private static
 * accessors give other classes in the package the spin field, model, columns, table, node, type
 * combo and row visibility.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.editor.component.DetailTable;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.TableModel2;
import com.alvino.hpl.editor.component.HistoryComboBox;
import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.util.ServerInfoReport;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.SpinEditField;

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

public class SpinEditorPanel extends JPanel implements DocumentContent
{
	private DatabaseSessionContext node;
	private TableModel2 model;
	private JComboBox typeCombo;
	private HistoryComboBox firstLookup;
	private HistoryComboBox secondLookup;
	private JButton browseButton;
	private DetailTable valueList;
	/**
	 * Computed once in the constructor; loadData passes these to valueList together with the
	 * model.
	 */
	private ColumnDescriptor[] fields;
	private JLabel firstLabel, secondLabel;
	/**
	 * The five lookup-row components, grouped so that setRowsVisible toggles the whole row at
	 * once.
	 */
	private JComponent[] rowComponents;
	/**
	 * Field initializers run before the constructor body, so the spin field and preview button
	 * already exist when buildLayout adds them.
	 */
	private SpinEditField spinField = new SpinEditField();
	private JButton previewButton = new JButton(decode(""));
	private GrayOutTextField nameField;
	/**
	 * Read from GUIDefaults once per instance and used as the height of every fixed-size field in
	 * buildLayout.
	 */
	int fieldHeight = GUIDefaults.getFieldHeight();

	public SpinEditorPanel(TableModel2 pModel, DatabaseSessionContext node) throws SQLException
	{
		model = pModel;
		this.node = node;
		// The columns must exist before loadData, which hands them to valueList.loadData.
		fields = TableModel2.buildOutputColumns(pModel, node);

		buildLayout();
		loadData();

		// Bound after loadData, so that selecting the initial typeCombo item cannot fire
		// SaveItemListener.
		bindListeners();
	}

	private void bindListeners()
	{
		previewButton.addActionListener(new PreviewButtonListener(this));
		browseButton.addActionListener(new EditWizardListener(this));
		typeCombo.addActionListener(new SaveItemListener(this));
	}

	private void setRowsVisible(boolean set)
	{
		for (int i = 0; i < rowComponents.length; i++)
		{
			rowComponents[i].setVisible(set);
		}
	}

	private void loadData() throws SQLException
	{
		firstLookup.setOptions(node.getOrLoadModel().getRecords());
		secondLookup.setOptions(node.getOrLoadModel().getRecords());

		// Every value shown here comes from the model's filter rather than from the model itself.
		typeCombo.setSelectedItem(model.getFilter().getSearchName());
		firstLookup.setSelectedItem(ServerInfoReport.toSqlLiteral(model
			.getFilter().getRegion()));
		secondLookup.setSelectedItem(ServerInfoReport.toSqlLiteral(model
			.getFilter().getStreet()));
		// The filter's item count is shown as text, so 12 becomes "12". save never reads spinField
		// back.
		spinField.setText(String.valueOf(model.getFilter().itemCount()));

		valueList.loadData(fields, model);

		nameField.setText(model.getName());
	}

	private void buildLayout()
	{
		setLayout(new GridBagLayout());

		add(new JLabel(decode(""))
		, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0)
		);

		nameField = new GrayOutTextField();
		nameField.setPreferredSize(new Dimension(100, fieldHeight));
		nameField.setMinimumSize(new Dimension(100, fieldHeight));
		add(nameField
		, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0));


		add(new JLabel(decode(""))
		, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0));

		typeCombo = new JComboBox(new Object[] {
			decode(""), decode(""), decode("")
		});
		typeCombo.setPreferredSize(new Dimension(100, fieldHeight));
		typeCombo.setMinimumSize(new Dimension(100, fieldHeight));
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
		firstLookup.setPreferredSize(new Dimension(100, fieldHeight));
		firstLookup.setMinimumSize(new Dimension(100, fieldHeight));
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
		secondLookup.setPreferredSize(new Dimension(100, fieldHeight));
		secondLookup.setMinimumSize(new Dimension(100, fieldHeight));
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

		// Value List
		valueList = new DetailTable();
		// One row high and seven columns wide with both weights at 1.0, so the table absorbs extra
		// space; the spin field row sits beneath it in row 4.
		add(new JScrollPane(valueList)
		, new GridBagConstraints(0, 3, 7, 1, 1.0, 1.0, GridBagConstraints.WEST
		, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0)
		);

		// SpinField
		add(new JLabel(decode(""))
		, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
		, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)
		);

		add(spinField
		, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
		, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)
		);

		add(previewButton
		, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
		, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0)
		);

		rowComponents = new JComponent[5];
		rowComponents[0] = firstLabel;
		rowComponents[1] = firstLookup;
		rowComponents[2] = secondLabel;
		rowComponents[3] = secondLookup;
		rowComponents[4] = browseButton;
	}


	/**
	 * Looks up a setting for this model's id; save writes the description through saveRecord under
	 * the same id.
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
		return decode("") + model.getName() + "";
	}

	public void reset()
	{

	}

	/**
	 * Unlike ComboEditorPanel.save, this does not check for an empty name, so whatever the field
	 * holds is set and saved. The filter is saved first, then the model, then the description
	 * record, each with a connection from node.getConnection().
	 */
	public void save(String description) throws Exception
	{
		model.setName(nameField.getText());
		model.getFilter().setRegion(ServerInfoReport.fromSqlLiteral((String) firstLookup
			.getSelectedItem()));
		model.getFilter().setStreet(ServerInfoReport.fromSqlLiteral((String) secondLookup
			.getSelectedItem()));
		model.getFilter().save(node.getConnection());
		model.save(node.getConnection());

		node.getOrLoadModel().saveRecord(node.getConnection(), ""
			, model.getId(), description);
	}

	// Static accessors
	static SpinEditField spinFieldOf(SpinEditorPanel panel)
	{
		return panel.spinField;
	}

	static TableModel2 getModel(SpinEditorPanel panel)
	{
		return panel.model;
	}

	static ColumnDescriptor[] getFields(SpinEditorPanel panel)
	{
		return panel.fields;
	}

	static DetailTable getValueList(SpinEditorPanel panel)
	{
		return panel.valueList;
	}

	static DatabaseSessionContext getNode(SpinEditorPanel panel)
	{
		return panel.node;
	}

	static JComboBox getTypeCombo(SpinEditorPanel panel)
	{
		return panel.typeCombo;
	}

	static void setRowsVisible(SpinEditorPanel panel, boolean set)
	{
		panel.setRowsVisible(set);
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s)
	{
		// XORs each character with a key chosen by its index modulo 5; for example, index 8 gives
		// 8 % 5 = 3, which selects 49. Applying decode twice returns the original text.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 21;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}

}
