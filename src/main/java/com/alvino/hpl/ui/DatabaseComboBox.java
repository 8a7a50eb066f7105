/*
 * Fills a combo box with the database names of a session and keeps that session so the list can be
 * rebuilt later. loadDatabases takes the names from the session's profile when it has one,
 * otherwise from an InformixSession query, and falls back to the session's current database if
 * that query throws. When the filter flag is on, names equal to any of four fixed strings are
 * dropped before the list becomes a new DefaultComboBoxModel. Changing the flag through
 * setHideSystemDatabases reloads from the stored session and restores the earlier selection.
 */
package com.alvino.hpl.ui;

import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.informix.InformixSession;
import com.alvino.ifxstudio.util.IconLoader;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;

public class DatabaseComboBox extends JComboBox
{
	/** 
	 * When true, loadDatabases leaves out a fixed set of database names.
	 */ 
	private boolean hideSystemDatabases = true;
		
	private String lock = "";
	
	/**
	 * Loaded once when the class initializes and shared by every instance; getIcon hands it to
	 * other classes in the package.
	 */
	private static Icon icon = IconLoader.getIcon(decrypt(""));

	private DatabaseSession session;
	
	public DatabaseComboBox()
	{
		super();
		this.setRenderer(new IconListCellRenderer(this, null));
	}
	
	/**
	 * @return the hideSystemDatabases
	 */
	public boolean getHideSystemDatabases()
	{
		return hideSystemDatabases;
	}

	/**
	 * @param hideSystemDatabases the hideSystemDatabases to set
	 */
	public void setHideSystemDatabases(boolean hideSystemDatabases)
	{
		// The old and new values are compared before the store, so setting the same value never
		// triggers a reload.
		boolean changed = (this.hideSystemDatabases != hideSystemDatabases);
		this.hideSystemDatabases = hideSystemDatabases;
		
		if (changed)
		{
			// Before any loadDatabases call there is nothing to refresh; the new flag then applies
			// on the next load.
			if (session != null)
			{
				// The selection is read before setModel replaces the model, because the new model
				// starts on its own first element. If the old item is now filtered out, a
				// non-editable box ignores setSelectedItem and keeps that first element.
				Object oldDb = this.getSelectedItem();
				loadDatabases(session);
				this.setSelectedItem(oldDb);
			}
		}
	}

	public DatabaseSession getSession()
	{
		return session;
	}
	
	public void loadDatabases(DatabaseSession session)
	{
		String[] dbs;
		// Stored before branching, so passing null also forgets the earlier session and leaves the
		// box with an empty list.
		this.session = session;
		if (session != null)
		{
			if (session.getProfile() != null)
			{
				dbs = session.getProfile().getDatabaseList();
			}
			else
			{
				try
				{
					// Any session without a profile is cast here; if the cast or the query throws,
					// the catch below falls back to a single entry.
					dbs = ((InformixSession)session).getDatabases();
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
					dbs = new String[] {session.getCurrentDatabase()};
				}
			}
		}
		else
		{
			dbs = new String[0];
		}
		synchronized(lock)
		{
			if (hideSystemDatabases)
			{
				Vector vec = new Vector();
				int length = dbs.length;
				for (int i = 0; i < length; i++)
				{
					String s = dbs[i];
					// The | operator evaluates all four comparisons on every name. For five names
					// of which one matches, four are copied into vec and the new array has length
					// 4.
					if 
					(
						s.equals(decrypt(""))
						| s.equals(decrypt(""))
						| s.equals(decrypt(""))
						| s.equals(decrypt(""))
					)
					{
						// Do not add it
					}
					else
					{
						vec.add(s);
					}
				}
				dbs = new String[vec.size()];
				// An array of exactly vec.size() is filled in place and returned with the String[]
				// type.
				dbs = (String[]) vec.toArray(dbs);
			}
			// A model built from a non-empty array starts with its first name selected.
			DefaultComboBoxModel model = new DefaultComboBoxModel(dbs);
			this.setModel(model);
		}
	}


	/**
	 * @return the icon
	 */
	static Icon getIcon()
	{
		return icon;
	}
	
	/**
	 * XORs each character with the key for position i % 5; index 7, for example, uses the case 2
	 * key. Applying the method twice returns the input.
	 */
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
					key = 64;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 38;
					break;
			}
			srcChars[i] = (char) (srcChars[i] ^ key);
			i++;
		}
		return new String(srcChars);
	}

	
}
