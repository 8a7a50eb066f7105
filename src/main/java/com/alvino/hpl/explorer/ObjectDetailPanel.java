/*
 * Shows a read-only detail page for a TableNode's order. loadObject fills the PropertiesHeader
 * from the order's kind, the parent session's server name and the order code, then clears
 * contentPanel and rebuilds four rows. Row 0 is a field panel that addExtraFields may extend with
 * a second line, and row 1 a sortable item table whose columns depend on the order's search name.
 * Row 2 is a read-only text area from the repository setting for the order's group, and row 3
 * holds two lists of related items and table models. All builders read node.order, so loadObject
 * must assign node first.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.model.OrderItem;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ObjectDetailPanel extends PanelDocument {
	/**
	 * Loaded once per class and shared by every instance; loadObject sets it on the header.
	 */
	static Icon icon = ModuleIconLoader.loadIcon(decode(""));
	 
	private  PropertiesHeader header = new PropertiesHeader();
	/**
	 * Assigned by loadObject and read by every builder through node.order.
	 */
	private  TableNode node ;
	private  JPanel contentPanel = new JPanel(new GridBagLayout());

	
	BorderLayout layout = new BorderLayout();
	/**
	 * Set as the minimum size of each header text field, so GridBag does not squeeze a field below
	 * 60 by 21 pixels when space is short.
	 */
	private  Dimension fieldSize = new Dimension(60, 21);
	
	public ObjectDetailPanel(){
		super();
		
		try{
			// An exception from buildLayout is printed rather than thrown, so construction still
			// completes.
			buildLayout();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void buildLayout() throws Exception{
		
		
		setLayout(layout);
		
		add(header, decode(""));
		// Added without a constraint, so BorderLayout puts the content in CENTER under the header.
		this.add(this.contentPanel);
		
	}
	
	public void loadObject(StudioNode n, int mode) throws Exception {
		this.node = ((TableNode) n);
		
		header.setFromNode(n,decode("")+node.parent.getModel().findKind(node.order.getKey()).getTitle()+decode("")+node.parent.getCurrentSession().getServerName());		
		header.setIcon(icon);
		header.setBigText(decode("")+node.order.getCode());		
		
		// Clearing first lets the panel be reloaded for another node without leftover rows.
		this.contentPanel.removeAll();
		Component fields = buildHeaderFields();
		// Anchor 17 is WEST and fill 2 is HORIZONTAL; weighty 0 keeps the field row at its
		// preferred height.
		this.contentPanel.add(fields,
	            new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2,
	              new Insets(5, 5, 0, 5), 0, 0));
		// The cast holds because buildHeaderFields builds a JPanel. Any extra fields go into row 1
		// of that same panel, after it is already placed in contentPanel.
		addExtraFields((JPanel)fields);
		JTable table = buildTable();		
	
		this.contentPanel.add(new JScrollPane(table),
	            new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 18, 1,
	              new Insets(10, 5, 0, 5), 0, 0));
		
		Component descriptionPanel = buildDescriptionPanel();
		
		this.contentPanel.add(descriptionPanel,
	            new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, 18, 1,
	              new Insets(10, 5, 0, 5), 0, 0));
		
		Component relationsPanel = buildRelationsPanel();
		
		this.contentPanel.add(relationsPanel,
	            new GridBagConstraints(0, 3, 1, 1, 1.0D, 1.0D, 18, 1,
	              new Insets(10, 5, 0, 5), 0, 0));
		
	}

	private Component buildDescriptionPanel() {
				
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.add(new JLabel(decode("")),
	            new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 18, 2,
	              new Insets(0, 0, 0, 0), 0, 0));
		
		// The text is the repository setting looked up for the order's group id, shown
		// non-editable with both scrollbars always visible.
		JTextArea area = new JTextArea(node.parent.getModel().getSettingValue("",node.order.getGroupId()));
		area.setEditable(false);		
		JScrollPane scroller = new JScrollPane(area, 22, 32);
		
		panel.add(scroller,
	            new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 18, 1,
	              new Insets(5, 0, 0, 0), 0, 0));
		return panel;
		
	}
	
	/**
	 * The left list takes names of items whose table model has a filter in the order's group and
	 * whose owner key equals the order's key. The right list takes those items' table model names
	 * plus products in the order's group whose id equals the order key. A HashSet drops duplicate
	 * names there, so its order is unspecified, while the left list keeps repository order and
	 * duplicates.
	 */
	private Component buildRelationsPanel() {
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.add(new JLabel(decode("")),
	            new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 18, 2,
	              new Insets(0, 0, 0, 5), 0, 0));
	
		panel.add(new JLabel(decode("")),
	            new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 18, 2,
	              new Insets(0, 0, 0, 0), 0, 0));
		
		ModelRepository repo = node.parent.getModel();
		
		Object[] links = repo.getItems().toArray();
		Collection directChildren = new ArrayList();
		Collection parents = new HashSet();
		
		
		for(int i=0;i<links.length;i++){
			
			// A per-record try means one failing record is printed and skipped without ending the
			// scan.
			try{
				ItemRecord child = (ItemRecord)links[i];
				Order order = node.order;
				
				TableModel2 parentTable = child.getTableModel();
				if(parentTable==null)continue;
				Order parentObject = parentTable.getFilter();
				if(parentObject==null)continue;
				if(parentObject.getGroupId()==order.getGroupId() && child.getOwnerKey()==order.getKey()){
					
					directChildren.add(child.getName());
					parents.add(child.getTableModel().getName());
					
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
		
		TableModel2[] models = repo.getProductArray();
		
		for(int i=0;i<models.length;i++){
			
			try{
				TableModel2 child = models[i];
				Order order = node.order;
				// A product whose getFilter returns null throws here; the catch prints it and the
				// loop goes on to the next product.
				if(child.getFilter().getGroupId()==order.getGroupId() && child.getId()==order.getKey()){
					
					parents.add(child.getName());
					
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
		
		
		
		JList cl = new JList(directChildren.toArray());
		JList pl = new JList(parents.toArray());
		
		
		
		// Both lists use a vertical scrollbar that is always shown (22) and a horizontal one shown
		// only when needed (30).
		JScrollPane cs = new JScrollPane(cl, 22, 30);
		JScrollPane ps = new JScrollPane(pl, 22, 30);
		
		
		panel.add(cs,
	            new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 18, 1,
	              new Insets(5, 0, 5, 5), 0, 0));
		panel.add(ps,
	            new GridBagConstraints(1, 1, 1, 1, 1.0D, 1.0D, 18, 1,
	              new Insets(5, 0, 5, 0), 0, 0));
		return panel;
	}

	/**
	 * Compares order.getSearchName() against two constants to choose a layout: five columns in the
	 * first branch, three in the second and two otherwise. Every branch creates itemCount() rows,
	 * and cells that are never set stay null.
	 */
	private JTable buildTable() {
		
		Order order = node.order;
		JTable table=null;
		
			
		if(order.getSearchName().equals(decode(""))){
			
			table = 
				new ExplorerTable(new DefaultTableModel(
					new Object[]{decode(""), decode(""), decode(""), decode(""), decode("")},
					order.itemCount()));
			
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			for(int i=0;i<order.itemCount();i++){
				
				OrderItem item = order.getItem(i);
				// Each row's detail columns come from findItem, looked up by the row item's name.
				// When it returns null, only the name cell is filled.
				OrderItem linkedItem = order.findItem(item.getName());
				
				table.setValueAt(item.getName(), i, 0);
				if(linkedItem!=null){
					table.setValueAt(linkedItem.findTypeName(), i, 1);
					// String concatenation stores each value in its text form, unlike the size in
					// the next branch, which is stored as returned.
					table.setValueAt(""+linkedItem.getQuantity(), i, 2);
					table.setValueAt(""+linkedItem.getWeight(), i, 3);
					table.setValueAt(""+linkedItem.getHeight(), i, 4);
				}
			}
			
		}else if(order.getSearchName().equals(decode(""))){

			table = 
				new ExplorerTable(new DefaultTableModel(
					new Object[]{decode(""), decode(""), decode("")},
					order.itemCount()));
			
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			for(int i=0;i<order.itemCount();i++){
				
				OrderItem item = order.getItem(i);
				OrderItem linkedItem = order.findItem(item.getName());
				
				table.setValueAt(item.getName(), i, 0);				
				table.setValueAt(item.findTypeName(), i, 1);
				if(linkedItem!=null){
					table.setValueAt(linkedItem.getSize(), i, 2);
				}
				
			}
			
		}else{				
		
		table = 
			new ExplorerTable(new DefaultTableModel(
				new Object[]{decode(""), decode("")},
				order.itemCount()));
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		for(int i=0;i<order.itemCount();i++){
			
			OrderItem item = order.getItem(i);			
			table.setValueAt(item.getName(), i, 0);
			// In the fallback branch, each row has only the item's name and its type name, with no
			// lookup.
			table.setValueAt(item.findTypeName(), i, 1);
			
		}
		
		}
		
		// Sorting is attached after all cells are set.
		TableSorter.wrapTable(table);
		return table;
	}
	
	/**
	 * Builds the first line: labels at columns 0 and 2 with weightx 0, and the name and reference
	 * fields at columns 1 and 3 with weightx 1.0, both passed through padValue.
	 */
	private Component buildHeaderFields() {
		
		Order order = node.order;
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		panel.add(new JLabel(decode("")),
	            new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 2,
	              new Insets(5, 5, 0, 0), 0, 0));
		
		JTextField field = new JTextField(padValue(order.getName()));
		field.setEditable(false);
		field.setMinimumSize(fieldSize);
	
		
		panel.add(field,
	            new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 2,
	              new Insets(5, 5, 0, 10), 0, 0));		
		
		panel.add(new JLabel(decode("")),
	            new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 17, 2,
	              new Insets(5, 5, 0, 0), 0, 0));
		
		field = new JTextField(padValue(order.getReference()));
		field.setEditable(false);
		field.setMinimumSize(fieldSize);
	
		
		panel.add(field,
	            new GridBagConstraints(3, 0, 1, 1, 1.0D, 0.0D, 17, 2,
	              new Insets(5, 5, 0, decode("").equals(order.getName())? 10 : 0), 0, 0));
		
		
		return panel;
	}

	/**
	 * Null becomes a single space and any other value gets one leading space, so "ABC" shows as "
	 * ABC" and no field is given null text.
	 */
	private String padValue(String str){
		if(str==null)return " ";
		return " "+str;
	}
	
	private Component addExtraFields(JPanel p){
		Order order = node.order;
		if(order!=null && decode("").equals(order.getName())){
			
			JTextField field;
			
			p.add(new JLabel(decode("")),
		            new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2,
		              new Insets(5, 5, 0, 0), 0, 0));
			
			field = new JTextField(padValue(order.getNotes()));
			field.setEditable(false);
			field.setMinimumSize(fieldSize);
		
			
			p.add(field,
		            new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 17, 2,
		              new Insets(5, 5, 0, 10), 0, 0));		
			
			p.add(new JLabel(decode("")),
		            new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, 17, 2,
		              new Insets(5, 5, 0, 0), 0, 0));
			
			field = new JTextField(padValue(order.getStreet()));
			field.setEditable(false);
			field.setMinimumSize(fieldSize);
		
			
			p.add(field,
		            new GridBagConstraints(3, 1, 1, 1, 1.0D, 0.0D, 17, 2,
		              new Insets(5, 5, 0, 10), 0, 0));		
			
			p.add(new JLabel(decode("")),
		            new GridBagConstraints(4, 1, 1, 1, 0.0D, 0.0D, 17, 2,
		              new Insets(5, 5, 0, 0), 0, 0));
			
			field = new JTextField(padValue(order.getPhone()));
			field.setEditable(false);
			field.setMinimumSize(fieldSize);
		
			
			p.add(field,
		            new GridBagConstraints(5, 1, 1, 1, 1.0D, 0.0D, 17, 2,
		              new Insets(5, 5, 0, 10), 0, 0));		
			
			
			p.add(new JLabel(decode("")),
		            new GridBagConstraints(6, 1, 1, 1, 0.0D, 0.0D, 17, 2,
		              new Insets(5, 5, 0, 0), 0, 0));
			
			field = new JTextField(padValue(order.getFax()));
			field.setEditable(false);
			field.setMinimumSize(fieldSize);
		
			
			p.add(field,
		            new GridBagConstraints(7, 1, 1, 1, 1.0D, 0.0D, 17, 2,
		              new Insets(5, 5, 0, 10), 0, 0));		
			
			p.add(new JLabel(decode("")),
		            new GridBagConstraints(8, 1, 1, 1, 0.0D, 0.0D, 17, 2,
		              new Insets(5, 5, 0, 0), 0, 0));
			
			field = new JTextField(padValue(order.getRegion()));
			field.setEditable(false);
			field.setMinimumSize(fieldSize);
		
			
			// The last field on the line gets right inset 0, where the earlier fields have 10.
			p.add(field,
		            new GridBagConstraints(9, 1, 1, 1, 1.0D, 0.0D, 17, 2,
		              new Insets(5, 5, 0, 0), 0, 0));		
			return p;
		}
		
			return null;
	}

	// Reverses the XOR obfuscation of this class's string constants.
	private static String decode(String s) {
		// Each char is XORed with a key picked by its position modulo 5; the output has the same
		// length, and running it twice gives back the input.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 57;
				break;
			default:
				key = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}

}
