/*
 * A combo box that lists two fixed strings followed by every TableModel2 from a ModelRepository.
 * setSelectedItem handles three cases. A stored model, one whose id is not -1, is selected
 * directly. A marker name or value selects the matching fixed entry. Any other unsaved model or
 * string switches the box to editable and puts the text in the editor.
 */
package com.alvino.hpl.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.TableModel2;

public class ObjectComboBox extends JComboBox {

	/**
	 * Arrays.asList gives a fixed-size list, so setOptions copies it into a new ArrayList before
	 * adding models.
	 */
	private static List fixedItems = Arrays.asList(new Object[] {
			decode(""),
			decode("")
	});
	
	public ObjectComboBox() {
		super();
		// The custom editor and renderer both get this box as their owner.
		setEditor(new ComboEditor(this, null));
		setRenderer(new WrappedTreeRenderer(this, null));
	}
	
	public void setOptions(ModelRepository repository) {
		TableModel2 [] models = repository.getProductArray();
		ArrayList model = new ArrayList(fixedItems);
		model.addAll(Arrays.asList(models));
		// A fresh DefaultComboBoxModel built from an array selects its first item, so each call
		// resets the selection to the first fixed entry.
		setModel(new DefaultComboBoxModel(model.toArray()));
	}
	
	public void setSelectedItem(Object item) {
		TableModel2 table;
		String value = "";
		boolean editable = false;
		if (item instanceof TableModel2) {
			table = (TableModel2) item;
			// An id of -1 marks a model that has no stored id; its name decides between the fixed
			// entry and free text.
			if (table.getId()==-1) {
				if (decode("").equals(table.getName()))
					super.setSelectedItem(decode(""));
				else {
					value = table.getName();
					editable = true;
				}
			}
			else super.setSelectedItem(item);
		}
		else if (decode("").equals(item))
			super.setSelectedItem(decode(""));
		else {
			// Past the earlier checks, a non-model item must be a String, or the cast fails.
			value = (String) item;
			editable = true;
		}
		// Editability is set again on every call, so selecting a stored model or a fixed entry
		// turns editing off.
		setEditable(editable);
		if (editable) {
			// The marker value is put in the editor as empty text.
			if (decode("").equals(value))
				editor.setItem("");
			else editor.setItem(value);
		}
	}
	
	/** Internal, do not use */
	private static String decode(String value) {
		char [] coded = value.toCharArray();
		int i = 0, last = coded.length-1;
		while (i <= last) {
			coded[i] = (char) (coded[i] ^ 
					(i % 5 == 0 ? 0x0e
							: i % 5 == 1 ? 0x69
									: i % 5 == 2 ? 0x69
											: i % 5 == 3 ? 0x50 
													: 0x11));
			i++;
		}
		return new String(coded);
	}
	
}
