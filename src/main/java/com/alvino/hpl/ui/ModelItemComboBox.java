/*
 * Combo box that lists two fixed leading entries followed by a repository's Order categories,
 * drawn by ModelItemRenderer and edited through TextComboBoxEditor. The overridden setSelectedItem
 * sorts input into two paths. Stored Orders and one fixed string are selected normally and leave
 * the box non-editable. A new Order (id -1) or any other string makes the box editable and places
 * the text in the editor instead of selecting it.
 */
package com.alvino.hpl.ui;

import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.Order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ModelItemComboBox extends JComboBox
{
	/**
	 * Shared by every instance; Arrays.asList gives a fixed-size list, so loadItems copies it
	 * before appending.
	 */
	private static List specialItems = Arrays.asList(new Object[]
    {
        decrypt(""), decrypt("")
    });
	
	public ModelItemComboBox()
	{
		super();
		
		this.setEditor(new TextComboBoxEditor(this, null));
		this.setRenderer(new ModelItemRenderer(this, null));
	}
	
	public void loadItems(ModelRepository rep)
	{
		Order[] cats = rep.getCategoryArray();
		// Copying keeps the shared list unchanged and avoids addAll on the fixed-size list, which
		// would throw.
		List items = new ArrayList(specialItems);
		items.addAll(Arrays.asList(cats));
		this.setModel(new DefaultComboBoxModel(items.toArray()));
	}
	
    public void setSelectedItem(Object obj)
    {
    	// Recomputed on every call, so an ordinary selection turns editing off again after a
    	// free-text entry.
    	boolean editable = false;
    	String edited = "";
    	if (obj instanceof Order)
    	{
    		Order someOrder = (Order) obj;
    		// An id of -1 takes the new-item path; any other id is selected as an existing
    		// category.
    		boolean isNew = someOrder.getId() == -1;
    		if (isNew)
    		{
    			String code = someOrder.getCode();
    			// The fixed string is the receiver, so a null code compares false and goes to the
    			// editable branch.
    			if (decrypt("").equals(code))
    			{
    				super.setSelectedItem(decrypt(""));
    			}
    			else
    			{
    				edited = code;
    				editable = true;    				
    			}
    		}
    		else
    		{
    			super.setSelectedItem(obj);
    		}
    	}
    	else
    	{
    		if (decrypt("").equals(obj))
    		{
       			super.setSelectedItem(decrypt(""));
    		}
    		else
    		{
    			// Any other value, including null, is treated as free text.
    			edited = (String) obj;
    			editable = true;
    		}
    	}	
    	this.setEditable(editable);
    	
    	if (editable)
    	{
    		// Text equal to this fixed marker is shown in the editor as empty.
    		if (decrypt("").equals(edited))
    		{
    			editor.setItem("");
    		}
    		else
    		{
    			editor.setItem(edited);    			
    		}
    	}
    }

	private static java.lang.String decrypt(java.lang.String src)
	{
		char[] srcChars = src.toCharArray();
		int srcLen = srcChars.length;
		int i = 0;
		// XOR each character with a key that repeats every five characters
		while (i < srcLen)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 107;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 123;
					break;
			}
			srcChars[i] = (char) (srcChars[i] ^ key);
			i++;
		}
		return new String(srcChars);
	}
}
