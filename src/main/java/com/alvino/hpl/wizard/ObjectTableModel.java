/*
 * Presents the dialog's available database tables as a Swing TableModel: a checkbox column, then
 * name, owner, database and a label column. Row count and column headers come from fields of the
 * dialog. Checkbox state is read from and written to the dialog's selectedTables, so ticking a row
 * adds its table there and unticking removes it. Column classes are looked up by name once and
 * cached in static fields of TableSelectionDialog. Listener registration is accepted but nothing
 * is kept.
 */
package com.alvino.hpl.wizard;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class ObjectTableModel implements TableModel {
            private final TableSelectionDialog dialog;
        ObjectTableModel(TableSelectionDialog dialog) {
            this.dialog= dialog;
        }
	public int getColumnCount() {
		// The column count follows the headers array; getValueAt answers columns 0 to 4 and
		// returns null for any higher index.
		return dialog.headers.length;
	}

	public int getRowCount() {
		return dialog.availableTables.size();
	}

	public boolean isCellEditable(int row, int column) {
		// Only the checkbox column is editable, so setValueAt is only expected to receive Boolean
		// values for column 0.
		return column == 0;
	}

	public Class getColumnClass(int column) {
		if (column == 0) {
			// The class is resolved on the first call and reused after that; because the cache is
			// static, every instance shares it.
			if (TableSelectionDialog.booleanColumnClass == null) {
				TableSelectionDialog.booleanColumnClass = TableSelectionDialog
						.classForName(decodeString(""));
			}
			return TableSelectionDialog.booleanColumnClass;
		} else {
			if (TableSelectionDialog.otherColumnClass == null) {
				TableSelectionDialog.otherColumnClass = TableSelectionDialog.classForName(decodeString(""));
			}
			return TableSelectionDialog.otherColumnClass;
		}

	}

	public Object getValueAt(int row, int column) {
		// A negative row is answered with null rather than being passed to elementAt, which would
		// throw.
		if (row < 0) {
			return null;
		}
		// Every row is cast to DatabaseObject, so availableTables must hold only such objects.
		DatabaseObject tab = (DatabaseObject) dialog.availableTables.elementAt(row);
		if (column == 0) {
			// The tick is derived from membership in selectedTables, so the checkbox always
			// mirrors that collection.
			if (dialog.selectedTables.contains(tab)) {
				return Boolean.TRUE;
			}

			return Boolean.FALSE;
		} else if (column == 1) {
			return tab.getName();
		} else if (column == 2) {
			return tab.getOwner();
		} else if (column == 3) {
			return tab.getDatabase();
		} else if (column == 4) {
			return this.nodeLabel(tab);
		}
		return null;
	}

	private String nodeLabel(StudioNode tab) {
		
		return ""; 
	}

	public void setValueAt(Object value, int row, int column) {
		
		if (row < 0) {
			return;
		}
		if (column == 0) {

			StudioNode tab = (StudioNode) dialog.availableTables.elementAt(row);
			Boolean val = (Boolean) value;
			// A null value leaves the selection as it is; a non-Boolean value would fail the cast
			// above.
			if (val != null && val.booleanValue()) {
				
				// The contains check keeps a table from being added twice when the same row is
				// ticked again.
				if (!dialog.selectedTables.contains(tab)) {
					dialog.selectedTables.add(tab);
				}
			} else if (val != null && !val.booleanValue()) {
				
				dialog.selectedTables.remove(tab);
			}
		}
	}

	public String getColumnName(int column) {
		return dialog.headers[column];
	}

	/**
	 * No listener is stored, so changes to the dialog's lists are not announced to any table that
	 * uses this model.
	 */
	public void addTableModelListener(TableModelListener l) {
	}

	public void removeTableModelListener(TableModelListener l) {
	}

private static String decodeString(String param) {

    char[] values = decodeChars(param, 5);

    return new String(values);
}

// XORs every character with a key picked by its position modulo m
private static char[] decodeChars(String p, int m) {

    char[] cA = p.toCharArray();
    int    lc = cA.length;

    // The key cycles every m positions; with m = 5, character 5 reuses the key of character 0 and
    // character 7 that of character 2.
    int i = 0;
    while (i < lc) {
        int key;
        switch (i % m) {
        case 0: key = 63; break;
        case 1: key = 15; break;
        case 2: key = 56; break;
        case 3: key = 124; break;
        default: key = 73; break;
        }
        cA[i] = (char) (cA[i] ^ key);
        i++;
    }

    return cA;
}
}
