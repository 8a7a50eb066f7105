/*
 * Renders table cells with one reused opaque label whose text and icon depend on the value type.
 * Folder items, database objects qualified by owner, database and server, labels copied as they
 * are, files by absolute path and books each get their own text, and anything else uses toString.
 * Column 0 gets a raised bevel. Highlight colours follow the row of the selection anchor, not the
 * isSelected flag.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.FolderItem;
import com.alvino.hpl.model.Book;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class ObjectTableCellRenderer extends JLabel implements TableCellRenderer{
	/**
	 * Shared by every renderer instance and applied to column 0 only.
	 */
	static Border raisedBorder = ServerStudioUtils.createRaisedBevelBorder();
	
	
	public ObjectTableCellRenderer() {
		super();
		setOpaque(true);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value == null) {
			value = decode("");
		}
		
		if (value instanceof FolderItem) {
			setText(value.toString());
			setIcon(DatabaseWizard.infoIcon);
		} else if (value instanceof DatabaseObject) {
			DatabaseObject obj = (DatabaseObject)value;
			String baseOwner = obj.getOwner();
			String dbName = obj.getDatabase();
			DatabaseAccessor accessor = obj.getAccessor();
			if (accessor != null) {
				// An object without its own database name borrows the accessor's; with no
				// accessor, the owner is shown without qualification.
				if (dbName == null || dbName.length() == 0) {
					dbName = accessor.getDatabase();
				}
				String fullName = dbName + "" + accessor.getSession().getServerName();
				baseOwner = baseOwner + "" + fullName;
			}
			setText(obj.getName() + decode("") + baseOwner + "");
			setIcon(((DatabaseObject)value).getIcon());
		} else if (value instanceof JLabel) {
			setText(((JLabel)value).getText());
			setIcon(((JLabel)value).getIcon());
		} else if (value instanceof File) {
			setText(((File)value).getAbsolutePath());
			setIcon(DatabaseWizard.warningIcon);
		} else if (value instanceof Book) {
			setText(decode("") + ((Book)value).getName() + "" );
			setIcon(DatabaseWizard.warningIcon);
		} else {
			setText(value.toString());
			setIcon(null);
		}
	
		// Only the anchor row is highlighted, whatever isSelected says, so with several rows
		// selected just one of them is coloured.
		int selRow = table.getSelectionModel().getAnchorSelectionIndex();

		if (column == 0) {
			setBorder(raisedBorder);
		} else {
			setBorder(null);
		}

		// Column 0 never takes the highlight and keeps its bevelled look.
		if (row == selRow && column > 0) {
			setForeground(UIManager.getColor(decode("")));
			setBackground(UIManager.getColor(decode("")));
		} else {
			setForeground(UIManager.getColor(decode("")));
			setBackground(UIManager.getColor(decode("")));
		}

		return this;
	}

	/** XOR-decodes an encoded string literal. */
	private static final String decode(String in) {
		char src[] = in.toCharArray();
		int j = src.length;
		for (int i = 0; i < j; i++) {
			src[i] = (char)(src[i] ^ (new int[] {
	118, 51, 121, 17, 54
}
)[i % 5]);
		}
		return new String(src);
	}
}
