/*
 * Shows a read-only summary of a selected routine node: a header, a properties section with the
 * routine's table and body, a description section, and two lists of related items. The constructor
 * only builds the empty frame. loadObject must then be called with a ProcedureItem before anything
 * routine-specific appears, and each call clears and rebuilds the three sections. The section
 * builders all read the node field that loadObject sets, so they depend on it having run first.
 * The relations section scans the model repository twice to collect matching titles and table
 * names.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.RoutineModel;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.util.GrayOutTextField;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.JTextArea;

/** A panel that will be displayed in tab when an object is selected. */
public class ObjectInfoPanel  extends PanelDocument {

	/**
	 * Loaded once when the class initializes and shared by every panel; each load sets it as the
	 * header icon.
	 */
	static Icon nodeIcon = ModuleIconLoader.loadIcon(decode(""));
	private PropertiesHeader header = new PropertiesHeader();
	/**
	 * Set only by loadObject; every section builder dereferences it, including its procedureModel
	 * and parent.
	 */
	private ProcedureItem node;
	BorderLayout layout = new BorderLayout();
	/**
	 * Holds the three sections stacked in grid rows 0 to 2; it is cleared and refilled on every
	 * load.
	 */
	private JPanel contentPanel = new JPanel(new GridBagLayout());

	public ObjectInfoPanel() {
		try {
			buildUi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildUi() throws Exception {
		 this.setLayout(layout);
		 this.add(header,decode(""));
		 // Added without a constraint, so BorderLayout places the content area in its center
		 // region.
		 this.add(contentPanel);
	}

	public void loadObject(StudioNode _node,int version) throws Exception {
		 // The cast throws ClassCastException for any node that is not a ProcedureItem, before the
		 // header is touched.
		 this.node =(ProcedureItem)_node;
		 header.setFromNode(_node, decode("")+node.serverModel.getName()+decode("")+node.parent.getCurrentSession().getServerName());
		 header.setIcon(nodeIcon);
		 header.setBigText(decode("") + node.getName());
		 // Removing the old sections first keeps repeated loads from stacking duplicates. All
		 // three rows get weighty 1.0, so extra height is split evenly among them.
		 this.contentPanel.removeAll();
		 this.contentPanel.add(createPropertiesPanel(),new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
		 this.contentPanel.add(createDescriptionPanel(),new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
		 this.contentPanel.add(this.createRelationsPanel(),new GridBagConstraints(0,2,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
	}

	private Component createRelationsPanel() {
		JPanel basePanel = new JPanel(new GridBagLayout());
		basePanel.add(new JLabel(decode("")),new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,5),0,0));
		basePanel.add(new JLabel(decode("")),new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

		ModelRepository rep = node.parent.getModel();
		Object[] triggers = rep.getItems().toArray();
		Collection via = new ArrayList();
		Collection inv = new HashSet();
		// First pass: a record matches when it is not type one, its source table's source routine
		// has this routine's id, and its parent id equals this routine's order.
		for(int i=0;i<triggers.length;i++){
			try{
				ItemRecord rec =(ItemRecord) triggers[i];
				RoutineModel model = node.procedureModel;
				TableModel2 tab = rec.getSource();
				if(tab!=null){
					RoutineModel us = tab.getSource();

					if(!(rec.isTypeOne())){
						if(us!=null && us.getId() == model.getId()){
							if(rec.getParentId() == model.getOrder()){
								// via is an ArrayList, so two matching records with the same title
								// both appear, in repository order; inv is a HashSet, so a table
								// name reached by several records is listed once, in no fixed
								// order.
								via.add(rec.getTitle());
								inv.add(rec.getSource().getName());
							}
						}
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		// Second pass: tables whose source routine has this routine's id and whose own id equals
		// the routine's order add their names to the same set.
		TableModel2[] systables = rep.getProductArray();
		for(int i=0;i<systables.length;i++){
			try{
				TableModel2 tab = systables[i];
				RoutineModel model = node.procedureModel;
				if(tab.getSource()!=null && tab.getSource().getId() == model.getId()){
					if(tab.getId() == model.getOrder()){
						inv.add(tab.getName());
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		  // The left list shows the collected titles and the right list shows the deduplicated
		  // table names, each in its own scroller.
		  JList triggerList = new JList(via.toArray());
		  JList invokeList = new JList(inv.toArray());
		  basePanel.add(new JScrollPane(triggerList,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) ,new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,5,5),0,0));
		  basePanel.add(new JScrollPane(invokeList,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) ,new GridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,5,0),0,0));

		return basePanel;
	}

	private Component createDescriptionPanel() {
		JPanel basePanel = new JPanel(new GridBagLayout());
		basePanel.add(new JLabel(decode("")),new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

		// The text is a repository setting looked up by the routine's id, shown read-only with
		// both scrollbars always visible.
		javax.swing.JTextArea descArea = new JTextArea(node.parent.getModel().getSettingValue("", node.procedureModel.getId()));
		descArea.setEditable(false);
		basePanel.add(new JScrollPane(descArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS),new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,0,0),0,0));
		return basePanel;
	}

	private Component createPropertiesPanel() {
		RoutineModel model = node.procedureModel;
		JPanel basePanel = new JPanel(new GridBagLayout());
		basePanel.add(new JLabel(decode("")),new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,5),0,0));
		// Read-only field holding the routine's table, placed in column 1 beside its label.
		GrayOutTextField parent = new GrayOutTextField(model.getTable());
		parent.setEditable(false);
		basePanel.add(parent,new GridBagConstraints(1,0,1,1,0.3,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,0,0),0,0));
		// This label spans three columns, so it and the editor below it take the full width of the
		// section.
		basePanel.add(new JLabel(decode("")),new GridBagConstraints(0,1,3,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		TextEditor edit = ConfigurationManager.createTextEditor(decode(""));
		edit.setEditable(false);
		// The routine body goes into a read-only editor from the configuration manager, which then
		// wraps it in a scroller.
		edit.setText(model.getBody());
		basePanel.add(ConfigurationManager.makeScrollableEditor(edit),new GridBagConstraints(0,2,3,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,5,0),0,0));
		return basePanel;
	}

	/** Reverses the XOR applied to this class's string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			// The key cycles through five values by position, so characters 0 and 5 share a key;
			// XOR with the same key restores the input.
			switch(i % 5){
				case 0: key = 105; break;
				case 1: key = 13; break;
				case 2: key = 85; break;
				case 3: key = 90; break;
				default: key = 12; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
