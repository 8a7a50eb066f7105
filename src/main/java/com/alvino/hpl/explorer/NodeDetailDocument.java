/*
 * Shows the details of one ViewNode's section in a workspace panel: a header, a read-only category
 * field, a table of the section's task records, a description text and a list of matching item
 * titles. The constructor sets up only the outer BorderLayout. Each loadObject call stores the
 * node, fills the header, clears detailPanel and rebuilds its five rows through the create
 * helpers. Those helpers all read the node field, so they are valid only after loadObject has set
 * it.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.model.TaskRecord;

public class NodeDetailDocument extends PanelDocument
{
	/**
	 * Shared by all instances and loaded once, when the class is initialised.
	 */
	static Icon icon = ModuleIconLoader.loadIcon(decodeString(""));
	private PropertiesHeader header = new PropertiesHeader();
	/**
	 * Assigned in loadObject and read by every create helper, which would fail if called before
	 * the first load.
	 */
	private ViewNode node;
	BorderLayout layout = new BorderLayout();
	/**
	 * Single-column grid whose rows 0 to 4 are emptied and rebuilt on every load.
	 */
	JPanel detailPanel = new JPanel(new GridBagLayout());

	/**
	 * An exception from buildLayout is printed and the document is still constructed.
	 */
	public NodeDetailDocument()
	{
		super();
		try
		{
			buildLayout();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void buildLayout() throws Exception
	{
		setLayout(layout);
		add(header, decodeString(""));
		// Added without a constraint, so BorderLayout places it in the center under the header.
		add(detailPanel);
	}

	public void loadObject(StudioNode n, int fetchLength) throws Exception
	{
		this.node = (ViewNode) n;
		// The subtitle joins decoded labels with the section's width and the server name of the
		// parent's current session.
		header.setFromNode(n, decodeString("") + node.model.getWidth()
				+ decodeString("")
				+ node.parent.getCurrentSession().getServerName());
		header.setIcon(icon);
		header.setBigText(decodeString("") + node.model.getTitle());
		// Clearing first keeps repeated loads from stacking a second set of rows below the old
		// one.
		detailPanel.removeAll();
		JTable table = createTable(node.model);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(400, 70));
		// Rows 0 and 1 have weighty 0 and keep their preferred height. Rows 2 to 4 have weighty 1
		// and split any extra height equally among table, description and list.
		detailPanel
				.add(createInfoPanel(),
						new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(5, 5, 0, 5), 0, 0));
		detailPanel.add(new JLabel(decodeString("")),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(
								5, 5, 0, 5), 0, 0));
		detailPanel.add(scroll, new GridBagConstraints(0, 2, 2, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		detailPanel.add(createDescriptionPanel(),
				new GridBagConstraints(0, 3, 2, 1, 1, 1,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),
						0, 0));
		detailPanel.add(createListPanel(),
				new GridBagConstraints(0, 4, 2, 1, 1, 1,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),
						0, 0));
	}

	/**
	 * Builds a label and a non-editable field, filled with the name of the category that the
	 * parent model finds for the section's height.
	 */
	private Component createInfoPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(decodeString("")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE,
						new Insets(5, 0, 5, 5), 0, 0));
		GrayOutTextField f = new GrayOutTextField("");
		f.setEditable(false);
		panel.add(f, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						0, 5, 0), 0, 0));
		f.setText(node.parent.getModel().findCategory(node.model.getHeight())
				.getName());
		return panel;
	}

	/**
	 * Keeps the title of each item whose source filter id equals the section's height and whose
	 * parent id equals its width. For example, with height 3 and width 7, an item with filter 3
	 * and parent 7 is listed, while filter 3 and parent 8 is skipped.
	 */
	private Component createListPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(decodeString("")),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0,
								0, 0, 0), 0, 0));
		Object[] records = node.parent.getModel().getItems().toArray();
		Collection alItems = new ArrayList();
		Section selected = node.model;
		for (int i = 0; i < records.length; i++)
		{
			// Any exception for one record is printed and only that record is skipped, so the loop
			// still reaches the rest.
			try
			{
				ItemRecord el = (ItemRecord) records[i];
				if (el.getSource().getFilter().getId() != selected
						.getHeight()) continue;
				if (el.getParentId() != selected.getWidth()) continue;
				alItems.add(el.getTitle());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Titles appear in the order the model's item collection iterates.
		JList l = new JList(alItems.toArray());
		panel.add(new JScrollPane(l,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 0, 0,
								0), 0, 0));
		return panel;
	}

	private Component createDescriptionPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(decodeString("")),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0,
								0, 0, 0), 0, 0));
		// The text comes from a setting looked up with a decoded key and the section's text id.
		JTextArea l = new JTextArea(node.parent.getModel().getSettingValue(
				"", node.model.getTextId()));
		l.setEditable(false);
		panel.add(new JScrollPane(l,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 0, 0,
								0), 0, 0));
		return panel;
	}

	/**
	 * The row count is countItems() or 0 when no section is given, so the setValueAt calls below
	 * always stay in range.
	 */
	private JTable createTable(Section selected)
	{
		JTable table = new ExplorerTable(new DefaultTableModel(
				new Object[]{decodeString(""),
						decodeString(""),
						decodeString("")},
				(selected != null) ? selected.countItems() : 0));
		if (selected != null)
		{
			for (int i = 0; i < selected.countItems(); i++)
			{
				TaskRecord tag = selected.getItem(i);
				table.setValueAt(tag.getLabel(), i, 0);
				table.setValueAt(tag.getCode(), i, 1);
				table.setValueAt(tag.getDescription(), i, 2);
			}
		}
		// The sorter is attached only after all rows are filled, so row i above is written
		// straight to the section's item i.
		TableSorter.wrapTable(table).resort(0, 1);
		ServerStudioUtils.setColumnCharWidths(table, new int[]{0,
				0, 15});
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		return table;
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decodeString(final String enc)
	{
		char[] c = enc.toCharArray();
		int len = c.length;
		int i = 0;
		for (; i < len; ++i)
			c[i] ^= (new int[]{0x73, 0x54, 0x40, 0x14, 0x14})[i % 5];
		return new String(c);
	}

}
