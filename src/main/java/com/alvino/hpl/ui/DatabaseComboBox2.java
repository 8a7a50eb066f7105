/*
 * A combo box that fills one DefaultComboBoxModel either from a fixed list of six built-in strings
 * or, once a DatabaseSession is given, from the first column of a query run through that session.
 * setSession picks the source: a session runs loadItems, and null restores the defaults through
 * resetItems. Both paths clear and refill the same model in place, so the box keeps one model for
 * its whole life.
 */
package com.alvino.hpl.ui;

import com.alvino.ifxstudio.api.db.DatabaseSession;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import com.alvino.hpl.model.NamedSelection;

public class DatabaseComboBox2 extends JComboBox {
	
	protected DatabaseSession session;
	protected DefaultComboBoxModel model;
	
	private static String [] defaultItems = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};
	
	public DatabaseComboBox2() {
		super();
		this.model = new DefaultComboBoxModel();
		// Items are added before setModel and before the selection, because selecting index 1
		// needs at least two entries, which the six defaults give.
		resetItems();
		this.setModel(model);
		this.setSelectedIndex(1);
	}
	
	public void resetItems() {
		model.removeAllElements();
		for (int i = 0, n = defaultItems.length; i<n; i++)
			model.addElement(defaultItems[i]);
	}
	
	protected void loadItems(DatabaseSession session) {
		ResultSet rs;
		String name;
		try {
			rs = session.createAccessor(decode("")).executeResults(decode(""));
			model.removeAllElements();
			// A null ResultSet skips the loop, and null or blank names are skipped after trimming,
			// so a result whose rows are all blank leaves the model empty.
			while (rs!=null && rs.next()) {
				name = rs.getString(1);
				if (name!=null) {
					name = name.trim();
					if (name.length()>0) 
						model.addElement(name);
				}
			}
			if (rs != null) rs.close();
			// When the query gives no usable names, the defaults come back instead of an empty
			// list.
			if (model.getSize()==0) resetItems();
		}
		catch (SQLException se) {
			se.printStackTrace();
			// On any SQLException the rows added so far are dropped and the defaults are restored.
			resetItems();
		}
	}

	public void setSession(DatabaseSession session) {
		this.session = session;
		if (session != null)
			loadItems(session);
		else 
			resetItems();
	}
	
	public DatabaseSession getSession() {
		return this.session;
	}
	
	/**
	 * A null item clears the selection; otherwise the box selects by the item's name string, so
	 * the name must equal an entry in the model.
	 */
	public void selectItem(NamedSelection item) {
		if (item != null)
			setSelectedItem(item.getName());
		else setSelectedIndex(-1);
	}
	
	/** Internal, do not use */
	private static String decode(String value) {
		// Each character is XORed with one of five keys chosen by its index modulo 5; for example,
		// index 7 uses 7 % 5 = 2, key 0x2f. XOR undoes itself, so the same routine maps both ways.
		char [] coded = value.toCharArray();
		int i = 0, last = coded.length-1;
		while (i <= last) {
			coded[i] = (char) (coded[i] ^ 
					(i % 5 == 0 ? 0x26
							: i % 5 == 1 ? 0x05
									: i % 5 == 2 ? 0x2f
											: i % 5 == 3 ? 0x38 
													: 0x59));
			i++;
		}
		return new String(coded);
	}
	
}
