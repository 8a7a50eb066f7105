/*
 * Builds a Swing form for editing a Section. The form has a title field and a sortable ModelTable
 * of the section's document records, with add and remove buttons beside it. The constructor lays
 * out the components, loads the title and records, and then attaches the two button listeners,
 * each of which is given this panel. save writes the field back as the title, stores the Section,
 * and records the description under its id through the node's connection.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.editor.component.ModelTable;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Section;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TableEditorPanel extends JPanel implements DocumentContent
{
	private DatabaseSessionContext node;
	private Section model;
	private GrayOutTextField nameField;
	private ModelTable table;
	private JButton removeButton, addButton;

	public TableEditorPanel(Section pModel, DatabaseSessionContext node)
	{
		this.node = node;
		model = pModel;

		// loadData writes into nameField and table, so buildLayout must run first.
		buildLayout();
		loadData();
		bindListeners();
	}

	private void bindListeners()
	{
		addButton.addActionListener(new AddItemListener(this));
		removeButton.addActionListener(new RemoveItemListener(this));
	}

	private void loadData()
	{
		nameField.setText(model.getTitle());
		// Records are loaded here even though the ModelTable constructor already received the same
		// document and section.
		table.loadRecords(model.getDocument(), model);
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
		nameField.setPreferredSize(new Dimension(100, 21));
		nameField.setMinimumSize(new Dimension(100, 21));
		add(nameField
		, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0)
		);

		table = new ModelTable(model.getDocument(), model);

		// The table is decorated before it is wrapped in the scroll pane.
		TableSorter.decorateTable(table);

		// Spans five columns and four rows with both weights at 1.0; the buttons sit in column 5
		// beside its first two rows.
		add(new JScrollPane(table)
		, new GridBagConstraints(0, 1, 5, 4, 1.0, 1.0
		, GridBagConstraints.WEST, GridBagConstraints.BOTH
		, new Insets(5, 5, 5, 5), 0, 0)
		);

		addButton = new JButton(decode(""));
		// A SOUTHWEST anchor on add and a NORTHWEST anchor on remove push the two buttons toward
		// each other when their cells are taller than the buttons.
		add(addButton
		, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
		, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0)
		);

		removeButton = new JButton(decode(""));
		add(removeButton
		, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0
		, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL
		, new Insets(5, 5, 5, 5), 0, 0)
		);
	}

	public String getTitle()
	{
		return decode("") + model.getTitle() + "";
	}

	public void reset()
	{

	}

	/**
	 * The title is taken from the field without checking whether it is empty. The Section is saved
	 * before the description record.
	 */
	public void save(String description) throws Exception
	{
		model.setTitle(nameField.getText());
		model.saveToDb(node.getConnection());
		node.getOrLoadModel()
			.saveRecord(node.getConnection(), "", model.getId()
			, description);
	}

	public String getDescription()
	{
		return node.getModel().getSettingValue("", model.getId());
	}

	public DatabaseSessionContext getNode()
	{
		return node;
	}

	/**
	 * Package-private accessors that give other classes in the package the section and its table.
	 */
	static Section getModel(TableEditorPanel panel)
	{
		return panel.model;
	}

	static ModelTable getTable(TableEditorPanel panel)
	{
		return panel.table;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s)
	{
		// XORs each character with one of five keys by its index modulo 5; for example, index 9
		// gives 9 % 5 = 4, which selects the default key 114.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 43;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
