/*
 * Shows one book as a three-column page table, a read-only setting text and a list of the titles
 * of items belonging to that book. A RoutineNode is resolved to its owning TableListNode, so both
 * node kinds show the owner's book. The constructor builds every component once, and buildLayout
 * must finish so that sorter exists. Each loadObject then refills only the table model, the text
 * field and the list data in place.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.BorderLayout;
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
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.Page;

public class TableDetailDocument extends PanelDocument
{
	/**
	 * Shared by all instances and loaded once, when the class is initialised.
	 */
	static Icon icon = ModuleIconLoader.loadIcon(decodeString(""));
	/**
	 * Decoded once at class load and used as the table model's column headers.
	 */
	static String[] columnNames = new String[]{decodeString(""),
			decodeString(""), decodeString("")};
	private PropertiesHeader header = new PropertiesHeader();
	private TableListNode node;

	BorderLayout layout = new BorderLayout();
	GridBagLayout gridLayout = new GridBagLayout();
	JPanel tablePanel = new JPanel();

	JTable table = new JTable();
	JScrollPane tableScroll = new JScrollPane();
	/**
	 * Starts with zero rows, and loadObject resizes it to the book's page count.
	 */
	DefaultTableModel tableModel = new ReadOnlyTableModel(this, columnNames,
			0);
	GridBagLayout listLayout = new GridBagLayout();
	JPanel infoPanel = new JPanel();
	JTextField textField = new JTextField();
	JScrollPane textScroll = new JScrollPane();
	/**
	 * Created at the end of buildLayout and needed by every loadObject call for resorting.
	 */
	TableSorter sorter;

	JList list = new JList();
	JPanel listPanel = new JPanel();
	JScrollPane listScroll = new JScrollPane();

	public TableDetailDocument()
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
		add(tablePanel, decodeString(""));
		tablePanel.setLayout(gridLayout);
		table.setModel(tableModel);
		tableScroll.getViewport().add(table);
		// With auto-resize off, the widths set in loadObject hold, and the scroll pane scrolls
		// horizontally when the columns are wider.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		infoPanel.setLayout(listLayout);
		infoPanel.add(new JLabel(decodeString("")),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(
								0, 0, 0, 0), 0, 0));
		textField.setEditable(false);
		textScroll.getViewport().add(textField);
		textScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		textScroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		listPanel.setLayout(new GridBagLayout());
		listPanel.add(new JLabel(decodeString("")),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(
								0, 0, 0, 0), 0, 0));
		listScroll.getViewport().add(list);
		listScroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		listScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		listPanel.add(listScroll, new GridBagConstraints(0, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		infoPanel.add(textScroll,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0,
						0));
		// All three rows have weighty 1, so extra height is split equally between table, setting
		// text and list.
		tablePanel.add(tableScroll,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0,
						0));
		tablePanel.add(infoPanel,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0,
						0));
		tablePanel.add(listPanel,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0,
						0));
		// Uses the table's preferred width at build time, when the model has three columns and no
		// rows, and a fixed height of 85.
		tableScroll.setPreferredSize(new Dimension((int) table
				.getPreferredSize().getWidth(), 85));
		sorter = TableSorter.wrapTable(table);
	}

	public void loadObject(StudioNode n, int fetchLength) throws Exception
	{
		// Any node that is neither a RoutineNode nor a TableListNode makes the cast below throw.
		if (n instanceof RoutineNode)
		{
			this.node = ((RoutineNode) n).getOwnerNode();
		}
		else
		{
			this.node = (TableListNode) n;
		}
		header.setFromNode(n, decodeString("")
				+ node.owner.getCurrentSession().getServerName());
		header
				.setBigText(decodeString("") + node.model.getName());
		header.setIcon(icon);
		Book book = node.model;
		// The setting is looked up by the book's name with index 0.
		textField.setText(node.owner.getModel().getSettingValue(book.getName(),
				0));
		// Resizing before writing keeps every setValueAt in range and drops rows left over from a
		// larger earlier book.
		tableModel.setRowCount(book.getPageCount());
		for (int i = 0; i < book.getPageCount(); i++)
		{
			Page page = book.getPage(i);
			tableModel.setValueAt(page.getCode(), i, 0);
			tableModel.setValueAt(page.getDisplayName(), i, 1);
			// Only pages whose code equals a decoded constant get a range in column 2, for example
			// start 3 and end 9 become prefix + "3" + separator + "9". Other rows are set to null,
			// which also clears a value left in that row by an earlier load.
			if (page.getCode().equals(decodeString("")))
				tableModel
						.setValueAt(decodeString("")
								+ page.getStartPage()
								+ decodeString("")
								+ page.getEndPage(), i, 2);
			else
				tableModel.setValueAt(null, i, 2);
		}
		ServerStudioUtils
				.setColumnCharWidths(table, new int[]{4, 20, -1});
		// Resorting runs after the model is filled, because the rows were written by model index.
		sorter.resort(1, 1);
		// An item is listed only when its book and that book's name are both non-null and the name
		// equals the shown book's name.
		Object[] records = node.owner.getModel().getItems().toArray();
		Collection alItems = new ArrayList();
		for (int i = 0; i < records.length; i++)
		{
			ItemRecord el = (ItemRecord) records[i];
			Book book2;
			String s;
			if ((book2 = el.getBook()) != null
					&& (s = book2.getName()) != null
					&& s.equals(book.getName()))
				alItems.add(el.getTitle());
		}
		// Replaces the whole list, so titles from an earlier load do not remain.
		list.setListData(alItems.toArray());
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decodeString(final String enc)
	{
		char[] c = enc.toCharArray();
		int len = c.length;
		int i = 0;
		for (; i < len; ++i)
			c[i] ^= (new int[]{0x39, 0x2A, 0x3E, 0x08, 0x5F})[i % 5];
		return new String(c);
	}

}
