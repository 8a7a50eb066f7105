/*
 * Builds a read-only properties view for one explorer node, which must be a TableItem, showing
 * fields from its ItemRecord, its order, reference book and column metadata. loadObject is the
 * only entry point: it stores the node, clears and refills topPanel and detailPanel, and picks a
 * layout from two flags on the record, isActive() and isTypeOne(). When active, topPanel fills the
 * panel directly. Otherwise a vertical split pane shows topPanel above the info grid. Every
 * create* helper reads the node field that loadObject sets, so they must run after it. Shown
 * values pass through padValue, and fixed text comes from xorDecode.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.editor.component.DetailTable;
import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.Page;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.model.TableModel2;
import com.alvino.hpl.model.TaskRecord;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

public class ObjectPropertiesPanel extends PanelDocument
{
    /**
     * Both icons are loaded once per class. loadObject picks tableIcon for type-one records and
     * viewIcon for the rest.
     */
    static Icon tableIcon = ModuleIconLoader.loadIcon(xorDecode(""));
    static Icon viewIcon = ModuleIconLoader.loadIcon(xorDecode(""));
    /**
     * This header is reused across loads; loadObject resets its node, subtitle, icon and big text
     * every time.
     */
    private PropertiesHeader header = new PropertiesHeader();
    /**
     * Set only by loadObject. Every builder method dereferences node.tableModel, so calling one
     * before the first load throws a NullPointerException.
     */
    private TableItem node;
    BorderLayout layout = new BorderLayout();
    /**
     * topPanel moves between two parents: the split pane's top slot when inactive, and this panel
     * directly when active. Its rows are rebuilt on every load.
     */
    private JPanel topPanel = new JPanel(new GridBagLayout());
    /**
     * detailPanel is the bottom half of the split pane and holds only the info grid, placed at
     * grid column 1.
     */
    private JPanel detailPanel = new JPanel(new GridBagLayout());
    /**
     * Minimum size for value fields. The width scales with the font, so a factor of 1.5 gives 60 *
     * 1.5 = 90 px. The height comes from GUIDefaults.
     */
    private Dimension fieldSize = new Dimension((int) (60.0f * GUIDefaults.getFontScaleFactor()),
	    GUIDefaults.getFieldHeight());
    private JSplitPane splitPane;
    /**
     * Text shown in the source editor when resolving the source value throws SQLException.
     */
    private final static String EMPTY_TEXT = "";
    /**
     * A single label instance shared by every info grid build. Its text is replaced per load, and
     * adding it to a new grid takes it out of the previous one, as Swing allows one parent per
     * component.
     */
    JLabel infoLabel = new JLabel(xorDecode(""));

    /**
     * Exceptions from buildLayout are printed rather than thrown, so construction always
     * completes, even with an incomplete layout.
     */
    public ObjectPropertiesPanel()
    {
	try
	{
	    buildLayout();
	} catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * Installs the header with a decoded BorderLayout constraint. The split pane is added with no
     * constraint, so BorderLayout puts it in the centre. This is the starting inactive layout that
     * loadObject may later swap out.
     */
    private void buildLayout() throws Exception
    {
	this.setLayout(layout);
	this.add(header, xorDecode(""));

	// In a vertical split the "left" component is the top one. topPanel sits in a scroll pane that
	// scrolls vertically only, so its rows wrap to the pane's width instead of scrolling sideways.
	splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	splitPane.setLeftComponent(new JScrollPane(topPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
	splitPane.setRightComponent(detailPanel);

	add(splitPane);
    }

    /**
     * The cast throws ClassCastException for any node that is not a TableItem. Each call fully
     * replaces the previous contents, so the panel can be reused for node after node.
     */
    public void loadObject(StudioNode node, int mode) throws Exception
    {

	this.node = (TableItem) node;
	ItemRecord rec = this.node.tableModel;

	// The subtitle joins the record's parent name with the server name of the parent's current
	// session, separated by decoded fixed text.
	header.setFromNode(node, new StringBuffer().append(xorDecode("")).append(rec.getParentName())
		.append(xorDecode("")).append(this.node.parent.getCurrentSession().getServerName()).toString());
	header.setIcon(rec.isTypeOne() ? tableIcon : viewIcon);
	header.setBigText(new StringBuffer().append(xorDecode("")).append(rec.getTitle()).toString());

	// Both panels are emptied first, so a second load does not stack new rows under the old ones.
	topPanel.removeAll();
	detailPanel.removeAll();

	// Active records show topPanel without the split pane. In this branch the last row is the note
	// panel, with weighty 1 so it takes any spare height.
	if (rec.isActive())
	{
	    // Adding topPanel to this panel removes it from the split pane's top slot, because a Swing
	    // component can have only one parent.
	    remove(splitPane);
	    add(topPanel);

	    topPanel.setBorder(BorderFactory.createLineBorder(Color.gray));

	    // add column details row
	    if (rec.isTypeOne())
	    {
		topPanel.add(createColumnRow(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		topPanel.add(createTypePanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		topPanel.add(createNotePanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets(5, 10, 5, 0), 0, 0));
	    }
	    else
	    {
		topPanel.add(createColumnRow(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		topPanel.add(createSourcePanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		topPanel.add(createDetailsPanel(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
		topPanel.add(createNotePanel(), new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets(5, 10, 5, 0), 0, 0));
	    }
	}
	else
	{
	    // The inactive branch restores the split pane and puts topPanel back in its top slot,
	    // since an earlier active load may have moved it out.
	    remove(topPanel);
	    add(splitPane);
	    splitPane.setTopComponent(topPanel);
	    // Clears the gray border that the active branch sets, because the same topPanel instance
	    // carries over between loads.
	    topPanel.setBorder(null);

	    if (rec.isTypeOne())
	    {
		topPanel.add(createColumnRow(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		topPanel.add(createTypePanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The summary row gets weighty 1 but only horizontal fill, so extra height becomes space
		// below it rather than stretching it.
		topPanel.add(createSummaryPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
	    }
	    else
	    {
		topPanel.add(createColumnRow(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		topPanel.add(createSourcePanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		topPanel.add(createDetailsPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
	    }
	}

	// The info grid is built in both modes, but detailPanel is visible only while the split pane
	// is in this panel, which is only in the inactive branch.
	Component comp = createInfoGrid();
	detailPanel.add(comp, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

	// reset split pane divider location to fit contents
	splitPane.setDividerLocation(
		(int) topPanel.getPreferredSize().getHeight() + splitPane.getDividerSize());
	// The divider is set to topPanel's preferred height plus the divider thickness, for example
	// 300 + 5 = 305 px. invalidate marks the split pane so the next layout pass uses the new
	// position.
	splitPane.invalidate();

    }

    /**
     * A single label fills the BorderLayout panel. For type-one records, its text is prefixed with
     * decoded text and the object name; other records use a fixed decoded prefix.
     */
    private JPanel createNotePanel()
    {
	JPanel notePanel = new JPanel();
	notePanel.setLayout(new BorderLayout());
	String pre = node.tableModel.isTypeOne() ? new StringBuffer().append(xorDecode("")).append(node.tableModel.getObjectName()).toString() : xorDecode("");
	notePanel.add(new JLabel(new StringBuffer().append(pre).append(xorDecode("")).append(xorDecode("")).toString()), xorDecode(""));
	return notePanel;
    }

    /**
     * The reference book is fetched once here and shared by the caption and the item table. Rows
     * are: 0, book caption; 1, item table; and only for inactive records: 2, the order field row;
     * 3, a caption naming the object and order code; 4, the column table.
     */
    private Component createDetailsPanel()
    {
	JPanel top = new JPanel(new GridBagLayout());

	Book book = node.tableModel.getReference();

	// The book name is wrapped in decoded text only when both the book and its name are non-null.
	// Otherwise a decoded fallback is shown.
	top.add(new JLabel(new StringBuffer().append(xorDecode("")).append(
		book != null && book.getName() != null ? new StringBuffer().append(xorDecode("")).append(book.getName()).append(xorDecode("")).toString()
			: xorDecode(""))
		.toString()),
		new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(10, 5, 0, 0), 0, 0));

	// build detail fields row
	JPanel top0 = new JPanel(new GridBagLayout());

	top0.add(new JLabel(xorDecode("")),
		new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(5, 0, 0, 0), 0, 0));
	Order order = node.tableModel.getDataSource();
	// Active records show fixed text. Inactive ones show the padded order name, so a missing order
	// becomes padValue("") = " ".
	String label = node.tableModel.isActive() ? xorDecode("") : padValue(order == null ? "" : order.getName());
	JTextField field = new JTextField(label);
	field.setEditable(false);
	field.setMinimumSize(fieldSize);
	top0.add(field, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	// Adds extra order columns to top0 only when the order's name matches the constant in
	// addFieldRow. The returned value is not needed because the row is changed in place.
	addFieldRow(top0);

	// add item details
	top.add(createItemTable(book), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

	// top0 is always built, but it and the column table are attached only for inactive records.
	if (node.tableModel.isActive() == false)
	{
	    top.add(top0, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

	    // add column details table
	    JComponent comp = createColumnTable(order, node.tableModel.getSource());
	    // The column table's scroll pane is fixed at 400 px wide and 150 px times the font factor
	    // high, so a factor of 2 gives 300 px.
	    JScrollPane jscp = new JScrollPane(comp);
	    jscp.setMinimumSize(
		    new Dimension(400, (int) (150.0f * GUIDefaults.getFontScaleFactor())));
	    jscp.setPreferredSize(
		    new Dimension(400, (int) (150.0f * GUIDefaults.getFontScaleFactor())));

	    // The caption falls back to decoded text when the object name is null, or when the order
	    // or its code is null.
	    String otable = node.tableModel.getObjectName();
	    top.add(new JLabel(new StringBuffer()
		    .append(xorDecode("")).append(otable == null ? xorDecode("") : otable)
		    .append(xorDecode("")).append(order != null && order.getCode() != null ? order.getCode() : xorDecode(""))
		    .append("").toString()),
		    new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(10, 5, 0, 5), 0, 0));
	    // Weighty 1 lets the column table take all the height left over in this panel.
	    top.add(jscp,
		    new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			    new Insets(5, 5, 0, 5), 0, 0));

	}

	return top;
    }

    /**
     * Shows a caption with owner and resource name, then a read-only editor holding the record's
     * resolved source value for the node's context.
     */
    private Component createSourcePanel()
    {
	JPanel top = new JPanel(new GridBagLayout());
	String resourceName = node.tableModel.getResourceName();
	// A null resource name is replaced here, so the caption below never shows a null.
	if (resourceName == null)
	    resourceName = xorDecode("");

	JLabel sqlLabel = new JLabel(new StringBuffer().append(xorDecode("")).append(
		node.tableModel.getOwner() != null ? node.tableModel.getOwner() : xorDecode("")).append(xorDecode(""))
		.append(resourceName == null ? xorDecode("") : resourceName).append(xorDecode("")).toString());

	top.add(sqlLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));

	TextEditor editor = ConfigurationManager.createTextEditor(xorDecode(""));
	// The scroll wrapper, not the editor itself, is what gets added to the panel, so the editor
	// must be filled through its own reference.
	JComponent scroll = ConfigurationManager.makeScrollableEditor(editor);

	try
	{
	    // Only SQLException is caught here, and it leaves the editor blank with EMPTY_TEXT. Other
	    // exceptions propagate out through loadObject.
	    editor.setText(node.tableModel.resolveValue(node.getContext()));
	} catch (SQLException e)
	{
	    editor.setText(EMPTY_TEXT);
	}
	// The editor is made read-only after its text is set, so setText is not blocked.
	editor.setEditable(false);
	top.add(scroll, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
		GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

	// The panel's height is fixed at 90 px times the font factor; at a factor of 1.0 that is 400 x
	// 90.
	top.setMinimumSize(new Dimension(400, (int) (90.0f * GUIDefaults.getFontScaleFactor())));
	top.setPreferredSize(new Dimension(400, (int) (90.0f * GUIDefaults.getFontScaleFactor())));
	return top;
    }

    /**
     * Called only from createInfoGrid after it checks that getDataSource() is non-null; that check
     * guards the dereference on the next line. A null attachment gives a decoded title and zero
     * rows.
     */
    private JComponent createIndexPanel()
    {
	JPanel container = new JPanel(new BorderLayout(5, 5));
	Section section = node.tableModel.getDataSource().getAttachment();
	container.setBorder(BorderFactory.createTitledBorder(new StringBuffer().append(xorDecode("")).append(
		section != null ? (section.getTitle() == null ? xorDecode("") : section.getTitle()) : xorDecode("")).toString()));

	JTable inner = new ExplorerTable(new DefaultTableModel(new Object[] { xorDecode(""), xorDecode(""), xorDecode("") },
		section != null ? section.countItems() : 0));
	if (section != null)
	{
	    // Each attached item fills one row: label in column 0, code in column 1, description in
	    // column 2.
	    for (int i = 0; i < section.countItems(); i++)
	    {
		TaskRecord item = section.getItem(i);
		inner.setValueAt(item.getLabel(), i, 0);
		inner.setValueAt(item.getCode(), i, 1);
		inner.setValueAt(item.getDescription(), i, 2);
	    }
	}
	TableSorter.wrapTable(inner).resort(0, 1);
	container.add(new JScrollPane(inner));

	inner.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

	return container;
    }

    /**
     * Reached only from the inactive type-one branch of loadObject. Shows one caption and, for
     * inactive records, the column table below it.
     */
    private Component createSummaryPanel()
    {
	JPanel top = new JPanel(new GridBagLayout());

	TableModel2 model = node.tableModel.getSource();
	Order order = node.tableModel.getDataSource();
	String tst;
	if (node.tableModel.isActive())
	    tst = new StringBuffer().append(xorDecode("")).append(node.tableModel.getObjectName()).append(xorDecode("")).toString();
	else
	{
	    // Builds "alias.table" from the source model, for example alias "a" and table "t" give
	    // "a.t". Decoded text stands in for either part when the model is null.
	    tst = new StringBuffer().append(model == null ? xorDecode("") : model.getAlias()).append
		    ('.').append(model == null ? xorDecode("") : model.getTable()).toString();

	    if (model != null || order != null)
	    {
		// Appends the model's display name, used only when getName() is non-null, and the order
		// code, each with a decoded fallback.
		tst = new StringBuffer().append(tst).append(xorDecode("")).append(model != null && model.getName() != null
			? model.getDisplayName() : xorDecode("")).append(xorDecode("")).append(order == null ? xorDecode("") : order.getCode()).append(xorDecode("")).toString();
	    }
	}
	JLabel sql = new JLabel(new StringBuffer().append(xorDecode("")).append(tst).toString());

	top.add(sql, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));

	// The column table is added only for inactive records, with weighty 1 so it fills the
	// remaining height.
	if (node.tableModel.isActive() == false)
	{
	    JComponent comp = createColumnTable(order, model);

	    JScrollPane jscp = new JScrollPane(comp);
	    jscp.setPreferredSize(
		    new Dimension(400, (int) (150.0f * GUIDefaults.getFontScaleFactor())));
	    jscp.setMinimumSize(new Dimension(400, (int) (150.0f * GUIDefaults.getFontScaleFactor())));
	    top.add(jscp, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
		    GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

	}
	return top;
    }

    /**
     * Returns a table of column descriptors when both order and model are non-null, and an empty
     * JPanel otherwise. Columns come from the prepared resource SQL for non-type-one records, or
     * from stored table metadata for type-one records.
     */
    private JComponent createColumnTable(Order order, TableModel2 model)
    {
	String owner = node.tableModel.getOwner();
	ColumnDescriptor[] cols;
	try
	{
	    if (node.tableModel.isTypeOne() == false)
	    {
		DatabaseAccessor dba = node.getContext().createAccessor(owner);
		// Only prepares the SQL to read its result metadata. JDBC metadata columns are numbered
		// from 1, hence the i + 1 calls below.
		ResultSetMetaData metaData = dba.prepare(node.tableModel.getResource().getSql()).getPreparedStatement().getMetaData();
		cols = new ColumnDescriptor[metaData.getColumnCount()];
		for (int i = 0; i < cols.length; i++)
		{
		    try
		    {
			DataType cType = ServerStudioUtils.createInformixType(dba, metaData, i + 1);
			cols[i] = new ColumnDescriptor(metaData.getColumnName(i + 1), cType.getTypeDefinition(),
				cType.getGenericTypeCode(), cType.getLength());
		    } catch (SQLException e)
		    {
			// A column whose type lookup fails keeps a null slot, and the loop moves on to the
			// next column.
			e.printStackTrace();
		    }
		}

	    }
	    else
	    {
		ItemRecord rec = node.tableModel;
		// With no model the lookup name is "", which is then looked up like any other name.
		String src = model != null ? model.getTable() : "";

		DatabaseObject table;
		// A qualified name keeps only the part after the first dot, so "owner.orders" becomes
		// "orders". The record's owner is passed separately.
		if (src.indexOf('.') == -1)
		    table = node.parent.getBaseAccessor().findTable(src, null, rec.getOwner());
		else
		    table = node.parent.getBaseAccessor().findTable(src.substring(src.indexOf('.') + 1), null,
			    rec.getOwner());

		TEColumn columns[] = new IfxTableMetaData(table).getColumnList();
		cols = new ColumnDescriptor[columns.length];
		for (int i = 0; i < cols.length; i++)
		{
		    DataType cType = columns[i].getColumnType();
		    cols[i] = new ColumnDescriptor(columns[i].getName(), cType.getTypeDefinition(),
			    cType.getGenericTypeCode(), cType.getLength());
		}
	    }
	} catch (Exception e)
	{
	    // Any failure while reading metadata, in either branch, leaves a zero-length descriptor
	    // array, so the table is still built with no columns.
	    cols = new ColumnDescriptor[0];
	}

	if (order != null && model != null)
	{
	    // The same descriptors go to both the constructor and loadData. The table is made
	    // read-only before the data is loaded.
	    DetailTable table = new DetailTable(cols, model, node.tableModel.getType());
	    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	    TableSorter.decorateTable(table);
	    table.setReadOnly(true);
	    table.loadData(cols, model);
	    return table;
	}
	else
	{
	    return new JPanel();
	}

    }

    /**
     * Row 0 is the reference caption, row 1 the item table (only when a book exists) and row 2 the
     * order field row. GridBagLayout places cells by gridy, so row 2 is added before row 1 without
     * effect on position.
     */
    private Component createTypePanel()
    {
	JPanel panel = new JPanel(new GridBagLayout());

	Book ref = node.tableModel.getReference();
	String refName = ref == null || ref.getName() == null ? xorDecode("") : new StringBuffer().append(
		xorDecode("")).append(ref.getName()).append(xorDecode("")).toString();
	JLabel jl = new JLabel(new StringBuffer().append(xorDecode("")).append(refName).toString());

	panel.add(jl, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));

	JPanel p0 = new JPanel(new GridBagLayout());
	Order order = node.tableModel.getDataSource();
	// Active records get decoded text here. Inactive ones get the order name, or "" when there is
	// no order.
	String odsName = node.tableModel.isActive() ? xorDecode("") : (order == null ? "" : order.getName());

	if (node.tableModel.isActive() == false)
	{
	    JTextField field0 = new JTextField(padValue(odsName));
	    field0.setEditable(false);
	    field0.setMinimumSize(fieldSize);

	    p0.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			    new Insets(5, 0, 0, 0), 0, 0));
	    p0.add(field0, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	    addFieldRow(p0);
	}
	else
	{
	    // For active records an empty label fills row 2, so the row keeps its top inset.
	    JLabel filler = new JLabel("");
	    p0.add(filler,
		    new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			    new Insets(5, 0, 0, 0), 0, 0));
	}
	panel.add(p0, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

	// getReference() is called again. When it returns null, row 1 is left out and row 2 sits
	// directly below the caption.
	Book book = node.tableModel.getReference();
	if (book != null)
	{
	    Component comp = createItemTable(book);
	    panel.add(comp, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	}

	return panel;
    }

    /**
     * Only delegates to the superclass.
     */
    public void setVisible(boolean visible)
    {
	super.setVisible(visible);
    }

    /**
     * Builds titled label/value pairs in read-only gray fields. Columns 0-1 hold mode and offsetY
     * for every record; type-one records add pattern, format and hint there. Columns 2-3 hold
     * pattern and format for other records, or rank, bonus, spacing and offsetX for type-one
     * records. An empty panel at grid cell (6, 6) with weight 1 pushes the fields to the top-left.
     */
    private Component createInfoGrid()
    {
	JPanel jp = new JPanel(new GridBagLayout());

	jp.setBorder(BorderFactory.createTitledBorder(xorDecode("")));

	if (node.tableModel.isTypeOne())
	    infoLabel.setText(xorDecode(""));
	else
	    infoLabel.setText(xorDecode(""));

	// describeCode receives the mode and the negated type-one flag. A leading space is added, like
	// the one padValue adds.
	JTextField jtf0 = new GrayOutTextField(new StringBuffer().append(" ").append(
		ItemRecord.describeCode(node.tableModel.getMode(), node.tableModel.isTypeOne() == false)).toString());
	jtf0.setEditable(false);
	jp.add(infoLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
	jp.add(jtf0, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));

	// Appending a number to "" turns it into text, so an offset of 12 shows as "12", with no
	// leading space, unlike padValue.
	JTextField jtf6 = new GrayOutTextField(new StringBuffer().append("").append(node.tableModel.getOffsetY()).toString());
	jtf6.setEditable(false);
	jp.add(new JLabel(xorDecode("")),
		new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(5, 10, 0, 0), 0, 0));
	jp.add(jtf6, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

	if (node.tableModel.isTypeOne())
	{
	    JTextField jtf1 = new GrayOutTextField(padValue(node.tableModel.getPattern()));
	    jtf1.setEditable(false);
	    jtf1.setMinimumSize(fieldSize);
	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(10, 10, 0, 0), 0, 0));
	    jp.add(jtf1, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	    JTextField jtf3 = new GrayOutTextField(padValue(node.tableModel.getFormat()));
	    jtf3.setMinimumSize(fieldSize);
	    jtf3.setEditable(false);
	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(10, 10, 0, 0), 0, 0));
	    jp.add(jtf3, new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	}
	else
	{
	    JTextField jtf1 = new GrayOutTextField(padValue(node.tableModel.getPattern()));
	    jtf1.setEditable(false);
	    jtf1.setMinimumSize(fieldSize);
	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(10, 10, 0, 0), 0, 0));
	    jp.add(jtf1, new GridBagConstraints(3, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	    JTextField jtf3 = new GrayOutTextField(padValue(node.tableModel.getFormat()));
	    jtf3.setEditable(false);
	    jtf3.setMinimumSize(fieldSize);
	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(10, 10, 0, 0), 0, 0));
	    jp.add(jtf3, new GridBagConstraints(3, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	}

	if (node.tableModel.isTypeOne())
	{
	    JTextField jtf3 = new GrayOutTextField(padValue(node.tableModel.getHint()));
	    jtf3.setEditable(false);
	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(10, 10, 0, 0), 0, 0));
	    // The hint field has weightx 0, so unlike the other value fields it does not widen with
	    // the grid.
	    jp.add(jtf3,
		    new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
			    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	    JTextField jtf2 = new GrayOutTextField(new StringBuffer().append("").append(node.tableModel.getRank()).toString());
	    jtf2.setEditable(false);
	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
			    GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 0), 0, 0));
	    jp.add(jtf2, new GridBagConstraints(3, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
	    JTextField jtf4 = new GrayOutTextField(new StringBuffer().append("").append(node.tableModel.getBonus()).toString());
	    jtf4.setEditable(false);
	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
			    GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 0, 0));
	    jp.add(jtf4, new GridBagConstraints(3, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	    JTextField jtf7 = new GrayOutTextField(new StringBuffer().append("").append(node.tableModel.getSpacing()).toString());
	    jtf7.setEditable(false);
	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
			    GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 0, 0));
	    jp.add(jtf7, new GridBagConstraints(3, 3, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	    JTextField jtf5 = new GrayOutTextField(new StringBuffer().append("").append(node.tableModel.getOffsetX()).toString());
	    jtf5.setEditable(false);
	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
			    GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 0, 0));
	    jp.add(jtf5,
		    new GridBagConstraints(3, 4, 1, 1, 1, 0,
			    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0,
			    0));
	}

	// glue
	jp.add(new JPanel(), new GridBagConstraints(6, 6, 1, 1, 1, 1, GridBagConstraints.WEST,
		GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

	// type one items show the info grid in a split pane, with index details beside it when an order is present
	if (node.tableModel.isTypeOne())
	{
	    // Type-one records wrap the grid in a horizontal split: info on the left and, when a data
	    // source exists, the index panel on the right.
	    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	    // The grid is fixed at 500 x 150 scaled by the font factor, for example 600 x 180 at a
	    // factor of 1.2. Its scroll pane scrolls horizontally only.
	    jp.setPreferredSize(new Dimension((int) (500.0f * GUIDefaults.getFontScaleFactor()),
		    (int) (150.0f * GUIDefaults.getFontScaleFactor())));
	    jp.setMinimumSize(new Dimension((int) (500.0f * GUIDefaults.getFontScaleFactor()),
		    (int) (150.0f * GUIDefaults.getFontScaleFactor())));
	    JScrollPane infoScroll = new JScrollPane(
		    jp, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    split.setLeftComponent(infoScroll);

	    // create top panel for index details
	    if (node.tableModel.getDataSource() != null)
	    {
		// The index panel is 300 px wide at preferred and minimum size and 400 px at most, with
		// the same scaled 150 px height.
		JComponent subPanel = createIndexPanel();
		subPanel.setPreferredSize(
			new Dimension(300, (int) (150.0f * GUIDefaults.getFontScaleFactor())));
		subPanel.setMinimumSize(new Dimension(300,
			(int) (150.0f * GUIDefaults.getFontScaleFactor())));
		subPanel.setMaximumSize(new Dimension(400,
			(int) (150.0f * GUIDefaults.getFontScaleFactor())));

		JScrollPane sp = new JScrollPane(subPanel,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		split.setRightComponent(sp);

		// The divider sits at 530 px times the font factor, which is 30 px past the 500 px info
		// grid at a factor of 1.
		split.setDividerLocation((int) (530.0f * GUIDefaults.getFontScaleFactor()));

	    }

	    // With no data source, the split holds only the left component.
	    return split;
	}

	return jp;
    }

    /**
     * When the order's name equals the decoded constant, fills grid columns 2 to 11 of row 0 with
     * five label/field pairs: notes, street, phone, fax and region. Returns jp in that case and
     * null otherwise.
     */
    private Component addFieldRow(JPanel jp)
    {
	// note that the row goes away if an order is not available
	Order order = node.tableModel.getDataSource();
	// Calling equals on the constant means a null order name simply fails the match, with no
	// exception.
	if (order != null && xorDecode("").equals(order.getName()))
	{
	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			    new Insets(5, 15, 0, 0), 0, 0));

	    // notes
	    JTextField field3 = new JTextField(padValue(order.getNotes()));
	    field3.setEditable(false);
	    field3.setMinimumSize(fieldSize);
	    jp.add(field3, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			    new Insets(5, 5, 0, 0), 0, 0));

	    // street
	    JTextField field4 = new JTextField(padValue(order.getStreet()));
	    field4.setEditable(false);
	    field4.setMinimumSize(fieldSize);
	    jp.add(field4, new GridBagConstraints(5, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			    new Insets(5, 5, 0, 0), 0, 0));

	    // phone
	    JTextField field5 = new JTextField(padValue(order.getPhone()));
	    field5.setEditable(false);
	    field5.setMinimumSize(fieldSize);
	    jp.add(field5, new GridBagConstraints(7, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(8, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			    new Insets(5, 5, 0, 0), 0, 0));

	    // fax
	    JTextField field6 = new JTextField(padValue(order.getFax()));
	    field6.setEditable(false);
	    field6.setMinimumSize(fieldSize);
	    jp.add(field6, new GridBagConstraints(9, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

	    jp.add(new JLabel(xorDecode("")),
		    new GridBagConstraints(10, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			    new Insets(5, 5, 0, 0), 0, 0));

	    // region
	    JTextField field7 = new JTextField(padValue(order.getRegion()));
	    field7.setEditable(false);
	    field7.setMinimumSize(fieldSize);
	    // The region field, last in the row, has no right inset, while the earlier fields keep 10
	    // px.
	    jp.add(field7, new GridBagConstraints(11, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

	    return jp;
	}
	return null;
    }

    /**
     * One row per page: code, display name, and a range only for pages whose code matches the
     * decoded constant. Other rows leave column 2 empty. A null book gives zero rows.
     */
    private Component createItemTable(Book book)
    {
	int rn = book != null ? book.getPageCount() : 0;
	JTable table = new ExplorerTable(new DefaultTableModel(new Object[] { xorDecode(""), xorDecode(""), xorDecode("") }, rn));

	int p = 0;
	for (int i = 0; i < rn; i++)
	{
	    Page pg = book.getPage(i);
	    table.getModel().setValueAt(pg.getCode(), p, 0);
	    table.getModel().setValueAt(pg.getDisplayName(), p, 1);
	    // getCode() is dereferenced here, so every page must have a non-null code.
	    if (pg.getCode().equals(xorDecode("")))
	    {
		// add range
		String range = new StringBuffer().append(xorDecode("")).append(pg.getStartPage()).append(xorDecode("")).append(pg.getEndPage()).toString();
		table.getModel().setValueAt(range, p, 2);
	    }
	    p++;
	}

	TableSorter.wrapTable(table).resort(1, 1);
	JScrollPane pane = new JScrollPane(table);
	// The preferred width follows the table and the height is 75 px times the font factor. The
	// minimum width is 400 px.
	pane.setPreferredSize(new Dimension((int) table.getPreferredSize().getWidth(), (int) (75.0f * GUIDefaults.getFontScaleFactor())));
	pane.setMinimumSize(new Dimension(400, (int) (75.0f * GUIDefaults.getFontScaleFactor())));
	// Sets the three columns to 5, 40 and 15 characters wide before switching on auto-resize for
	// all columns.
	ServerStudioUtils.setColumnCharWidths(table, new int[] { 5, 40, 15 });
	table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	return pane;
    }

    /**
     * One row of four label/field pairs in grid columns 0 to 7: title, type label, source title
     * and order reference. With no order, the last field shows padValue("") = " ".
     */
    private JPanel createColumnRow()
    {
	JPanel panel = new JPanel(new GridBagLayout());

	panel.add(new JLabel(xorDecode("")),
		new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	JTextField field = new GrayOutTextField(padValue(node.tableModel.getTitle()));
	field.setMinimumSize(fieldSize);
	field.setEditable(false);
	panel.add(field, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

	panel.add(new JLabel(xorDecode("")),
		new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	JTextField field1 = new GrayOutTextField(padValue(node.tableModel.getTypeLabel()));
	field1.setEditable(false);
	field1.setMinimumSize(fieldSize);
	panel.add(field1, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

	panel.add(new JLabel(xorDecode("")),
		new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	JTextField field2 = new GrayOutTextField(padValue(node.tableModel.getSourceTitle()));
	field2.setEditable(false);
	field2.setMinimumSize(fieldSize);
	panel.add(field2, new GridBagConstraints(5, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

	panel.add(new JLabel(xorDecode("")),
		new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	Order order = node.tableModel.getDataSource();
	JTextField field3 = new GrayOutTextField(padValue(order != null ? order.getReference() : ""));
	field3.setEditable(false);
	field3.setMinimumSize(fieldSize);
	panel.add(field3, new GridBagConstraints(7, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

	return panel;
    }

    /**
     * Adds a leading space so values do not touch the field border, for example "abc" becomes "
     * abc". Null becomes a single space, so fields never receive null.
     */
    private String padValue(String s)
    {
	if (s == null)
	    return " ";
	else
	    return new StringBuffer().append(' ').append(s).toString();
    }

    /**
     * XORs each character with a key that cycles through five values by index mod 5, so index 6
     * uses 71 (6 mod 5 = 1). Length is kept, and applying the routine twice restores the input. A
     * null argument fails at toCharArray.
     */
    private static String xorDecode(String encoded)
    {
	char[] chars = encoded.toCharArray();
	int length = chars.length;
	int i = 0;

	// rotating five-value XOR key
	while (i < length)
	{
	    int keyByte;
	    switch (i % 5)
	    {
	    case 0:
		keyByte = 30;
		break;
	    case 1:
		keyByte = 71;
		break;
	    case 2:
		keyByte = 122;
		break;
	    case 3:
		keyByte = 5;
		break;
	    default:
		keyByte = 88;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ keyByte);
	    i++;
	}

	return new String(chars);
    }

}
