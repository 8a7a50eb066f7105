/*
 * Lists the dbspaces of a session in a non-editable combo box drawn by DbSpaceRenderer.
 * loadDbSpaces reads a server-name property from the session, substituting a fixed default when it
 * is missing. Unless that name starts with a fixed prefix, it runs a fixed SQL text through
 * session.createAccessor and IfxTableMetaData.getDBSpaceList; otherwise it offers one fixed name.
 * Any exception leaves the list empty. The dbSpace field is set only through setDbSpace and is
 * read by the renderer through getDbSpace or dbSpaceOf.
 */
package com.alvino.hpl.ui;

import com.alvino.hpl.explorer.ModuleIconLoader;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;

public class DbSpaceComboBox extends JComboBox
{
	
	private String lock = "";
	
	private static Icon icon = ModuleIconLoader.loadIcon(decrypt(""));

	private DatabaseSession session;
	
	/** Text the renderer shows when no dbspace is selected. */
	private String dbSpace;
	
	public DbSpaceComboBox()
	{
		super();
		this.setRenderer(new DbSpaceRenderer(this, null));
		this.setEditable(false);
	}
	
	public void clear()
	{
		this.setModel(new DefaultComboBoxModel());
		// The new empty model already has nothing to select; the explicit -1 keeps the display
		// empty, so the renderer shows the dbSpace text.
		this.setSelectedIndex(-1);
	}
	
	/**
	 * @return the dbSpace
	 */
	public String getDbSpace()
	{
		return dbSpace;
	}

	/**
	 * @param dbSpace the dbSpace to set
	 */
	public void setDbSpace(String dbSpace)
	{
		this.dbSpace = dbSpace;
	}

	public DatabaseSession getSession()
	{
		return session;
	}
	
	public void loadDbSpaces(DatabaseSession session)
	{
		String dbServer;
		// This local hides the field, so loading never changes the text set through setDbSpace. It
		// stays "" when the session is null or getDBSpaceList throws.
		String dbSpace = "";
		String[] dbSpaces;
		this.session = session;
		if (session != null)
		{
			dbServer = (String) session.getProperty(decrypt(""));
			
			// The default keeps startsWith from being called on null.
			if (dbServer == null) dbServer = decrypt("");
			
			try
			{
				if (!dbServer.startsWith(decrypt("")))
				{
					String sql = decrypt("");
					dbSpaces = IfxTableMetaData.getDBSpaceList(session.createAccessor(sql), true);
					// Chosen after the list is fetched; if the list does not contain it, the
					// non-editable box keeps the model's first entry.
					dbSpace = decrypt("");
				}
				else
				{
					dbSpace = decrypt("");
					dbSpaces = new String[] {dbSpace};
				}
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
				dbSpaces = new String[0];
			}
		}
		else
		{
			dbSpaces = new String[0];
		}
		// Ensures the model constructor always receives an array.
		if (dbSpaces == null) dbSpaces = new String[0];
		synchronized(lock)
		{
			this.setModel(new DefaultComboBoxModel(dbSpaces));
			// Runs after setModel so that the selection applies to the new list.
			this.setSelectedItem(dbSpace);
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
	 * Reads the field directly and gives the same value as getDbSpace.
	 */
	static String dbSpaceOf(DbSpaceComboBox obj)
	{
		return obj.dbSpace;
	}

	/**
	 * Same position-keyed XOR as the other classes in this package, using this class's own five
	 * keys.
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
					key = 30;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 49;
					break;
			}
			srcChars[i] = (char) (srcChars[i] ^ key);
			i++;
		}
		return new String(srcChars);
	}
}
