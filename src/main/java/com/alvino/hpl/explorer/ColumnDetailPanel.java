/*
 * Shows a read-only detail page for an IndexItem node. loadObject fills the shared
 * PropertiesHeader from the node, its parent's model and the parent session's server name, then
 * clears contentPanel and stacks four sections in one GridBag column. Row 0 holds the alias, the
 * source-or-table field and the filter fields, and row 1 a sortable DetailTable of the model's
 * output columns. Row 2 is a read-only text area from the repository setting for the model's
 * group, and row 3 lists the names of items owned by the model. Every builder reads the node
 * field, so loadObject must assign it before building anything.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.editor.component.DetailTable;
import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class ColumnDetailPanel extends PanelDocument{

	/**
	 * Loaded once, when the class is first initialised, and shared by every instance; loadObject
	 * puts it on the header.
	 */
	static Icon icon = ModuleIconLoader.loadIcon(decode(""));
	 
	private  PropertiesHeader header = new PropertiesHeader();
	/**
	 * Assigned by loadObject and dereferenced by every builder method, so the builders only work
	 * after a load.
	 */
	private  IndexItem node ;
	BorderLayout layout = new BorderLayout();
	JPanel contentPanel = new JPanel(new GridBagLayout());
	
	
	/**
	 * An exception from buildLayout is printed rather than thrown, so the panel is still
	 * constructed with whatever was added before the failure.
	 */
	public ColumnDetailPanel(){
		super();
		
		try{
			buildLayout();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void buildLayout() throws Exception{
		
		// The header goes into a named BorderLayout region, and contentPanel is added with no
		// constraint, which BorderLayout treats as CENTER, so the content takes the remaining
		// space.
		setLayout(layout);
		
		add(header, decode(""));
		
		this.add(contentPanel);
		
	}
	
	public void loadObject(StudioNode n, int mode) throws Exception {
		node = ((IndexItem) n);
		
		header.setFromNode(n,decode("")+node.parent.getModel().findKind(node.getIndexModel().getId()).getTitle()+decode("")+node.parent.getCurrentSession().getServerName());		
		header.setBigText(decode("")+node.getIndexModel().getName());
		header.setIcon(icon);
		
		// Removing the previous children lets the same panel be reloaded with another node without
		// stacking old sections.
		contentPanel.removeAll();
			
		TableModel2 model = node.getIndexModel();
				
		Component detailsPanel = this.buildDetailsPanel();
		// weighty 0 keeps the details row at its preferred height, while weightx 1.0 with
		// HORIZONTAL fill stretches it across the width.
		this.contentPanel.add(detailsPanel,			
				new GridBagConstraints(0,
						0,
						1,
						1,
						1.0d,
						0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(10, 5, 0, 5),
						0,
						0));

		// columns
		JComponent table = buildColumnTable(model.getFilter(), model);
		// buildColumnTable can return an empty JPanel instead of a table, and either result is
		// wrapped in the scroll pane.
		JScrollPane scroller = new JScrollPane(table);
		
		this.contentPanel.add(scroller,			
				new GridBagConstraints(0,
						1,
						1,
						1,
						1.0d,
						1.0d,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(10, 5, 0, 5),
						0,
						0));
		
		Component descriptionPanel = buildDescriptionPanel();
		
		// The raw numbers are the Swing constants used by name above: anchor 18 is NORTHWEST and
		// fill 1 is BOTH. With weighty 1.0 the description and members rows share the vertical
		// space with the column table.
		this.contentPanel.add(descriptionPanel,
	            new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, 18, 1,
	              new Insets(10, 5, 0, 5), 0, 0));
		
		Component membersPanel = buildMembersPanel();
		
		this.contentPanel.add(membersPanel,
	            new GridBagConstraints(0, 3, 1, 1, 1.0D, 1.0D, 18, 1,
	              new Insets(10, 5, 5, 5), 0, 0));
		
	}
	
	
	/**
	 * Keeps the name of each repository item whose table model is in the same group as the node's
	 * model and whose owner key equals that model's id. Items without a table model are skipped,
	 * and the list keeps the repository's item order.
	 */
	private Component buildMembersPanel() {
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.add(new JLabel(decode("")),
	            new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 18, 2,
	              new Insets(0, 0, 0, 0), 0, 0));
			
		
		Object[] links = node.parent.getModel().getItems().toArray();
		Collection indexMembers = new ArrayList();
		
				
		TableModel2 index = node.getIndexModel();
		
		for(int i=0;i<links.length;i++){
			ItemRecord item = (ItemRecord)links[i];
			
			TableModel2 table = item.getTableModel();
			if(table==null)continue;
			if(table.getGroupId()!=index.getGroupId())continue;
			if(item.getOwnerKey()==index.getId()){
				
				indexMembers.add(item.getName());
				
			}
		}				
			
		JList cl = new JList(indexMembers.toArray());		
		// 22 is VERTICAL_SCROLLBAR_ALWAYS and 30 is HORIZONTAL_SCROLLBAR_AS_NEEDED.
		JScrollPane cs = new JScrollPane(cl, 22, 30);		
		
		panel.add(cs,
	            new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 18, 1,
	              new Insets(5, 0, 0, 0), 0, 0));
				
		
		return panel;
	}

	private Component buildDescriptionPanel() {
				
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.add(new JLabel(decode("")),
	            new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 18, 2,
	              new Insets(0, 0, 0, 0), 0, 0));
		
		// The text is the repository setting looked up for the model's group id; the area is made
		// non-editable so the page stays read-only.
		JTextArea area = new JTextArea(node.parent.getModel().getSettingValue("", this.node.getIndexModel().getGroupId()));
		area.setEditable(false);		
		// 32 is HORIZONTAL_SCROLLBAR_ALWAYS, so both scrollbars are always shown for the
		// description.
		JScrollPane scroller = new JScrollPane(area, 22, 32);
		
		panel.add(scroller,
	            new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 18, 1,
	              new Insets(5, 0, 0, 0), 0, 0));
		return panel;
		
	}
	
	/**
	 * Lays out three label-field pairs in a single row, columns 0 to 5. Labels get weightx 0 and
	 * fields 1.0, so any extra width is split among the fields only.
	 */
	private Component buildDetailsPanel() {
		
		TableModel2 index = node.getIndexModel();
		JPanel panel = new JPanel(new GridBagLayout());
		
		
		JLabel label = new JLabel(decode(""));
		panel.add(label,
	            new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 18, 2,
	              new Insets(0, 0, 0, 5), 0, 0));
		
		GrayOutTextField field = new GrayOutTextField(index.getAlias());
		field.setEditable(false);	
		panel.add(field,
	            new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 18, 2,	            		
	              new Insets(0, 0, 0, 5), 0, 0));
			
		// With a source, column 3 shows its source name; otherwise it shows the model's table
		// value, so the row keeps the same six cells either way.
		if(index.getSource()!=null){			
			label = new JLabel(decode(""));
			panel.add(label,
		            new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 18, 2,
		              new Insets(0, 5, 0, 5), 0, 0));
			
			field = new GrayOutTextField(index.getSource().getSourceName());
			field.setEditable(false);	
			panel.add(field,
		            new GridBagConstraints(3, 0, 1, 1, 1.0D, 0.0D, 18, 2,	            		
		              new Insets(0, 0, 0, 5), 0, 0));
		}
		else{
			label = new JLabel(decode(""));
			panel.add(label,
		            new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 18, 2,
		              new Insets(0, 5, 0, 5), 0, 0));
			
			field = new GrayOutTextField(index.getTable());
			field.setEditable(false);	
			panel.add(field,
		            new GridBagConstraints(3, 0, 1, 1, 1.0D, 0.0D, 18, 2,	            		
		              new Insets(0, 0, 0, 5), 0, 0));
		}
		
		label = new JLabel(decode(""));
		panel.add(label,
	            new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, 18, 2,
	              new Insets(0, 5, 0, 5), 0, 0));
		
		// A missing filter gives the field null text instead of calling getCode on null.
		field = new GrayOutTextField(index.getFilter()!=null? index.getFilter().getCode():null);
		field.setEditable(false);	
		panel.add(field,
	            new GridBagConstraints(5, 0, 1, 1, 1.0D, 0.0D, 18, 2,	            		
	              new Insets(0, 0, 0, 0), 0, 0));	
		
		return panel;
		
	}
	
	/**
	 * Builds the column descriptors from the model and the node's parent, then returns an empty
	 * JPanel when the filter or the model is null. Otherwise it returns a read-only DetailTable
	 * filled from those descriptors.
	 */
	private JComponent buildColumnTable(Order order,TableModel2 model){	
		
		ColumnDescriptor[] fieldDescriptors = TableModel2.buildOutputColumns(model, node.parent);
		
		if(order==null || model==null)return new JPanel();
		
		DetailTable table  = new DetailTable(fieldDescriptors, model, 1);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	    table.setReadOnly(true);
		// TableSorter decorates the table before loadData fills its rows from the same descriptors
		// and model.
		TableSorter.decorateTable(table);		
		table.loadData(fieldDescriptors, model);
		return table;
		
	}

	// Reverses the XOR obfuscation of this class's string constants.
	private static String decode(String s) {
		// Each char is XORed with a key chosen by its position modulo 5, so positions 0, 5 and 10
		// share a key. The result has the input's length, and applying the method twice returns
		// the input because XOR is its own inverse.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 11;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 106;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
