/*
 * A three-column JTable over an ItemTableModel whose items field holds a Book of Page rows. The
 * constructor renames the columns, adds sorting through TableSorter, and puts a fixed-choice combo
 * editor, a PairCellEditor and a single-click text editor on three columns. Each method that
 * changes the Book first calls editingStopped, so a pending cell edit is committed before the rows
 * change. It then fires a whole-table TableModelEvent. currentRow holds the last page added
 * through the dialog and is the starting point for the next dialog.
 */
package com.alvino.hpl.ui;

import com.alvino.ifxstudio.util.TableSorter;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.Page;
import com.alvino.hpl.wizard.util.PairCellEditor;
import com.alvino.hpl.wizard.util.PairCellRenderer;

	public class FieldTable extends JTable {

		public static final String defaultValue = "";
		public static final String nullValue = "";
		public static final String blankValue = "";
		private static final String [] columnNames = new String[] {	
			decode(""), 
			decode(""), 
			decode("")};
		
		private ItemTableModel tableModel;
		private Page currentRow;
		private PairCellEditor pairCellEditor;
		
		public FieldTable(boolean editable) {
			super();
			tableModel = new ItemTableModel(this, editable);
			setModel(tableModel);

			// Columns are found by their header names and then given new identifiers, so later
			// getColumn calls must use the new identifiers, not the headers.
			TableColumn c1 = getColumn(decode(""));
			TableColumn c2 = getColumn(decode(""));
			TableColumn c3 = getColumn(decode(""));
			
			c1.setIdentifier(decode("")); 
			c2.setIdentifier(decode("")); 
			c3.setIdentifier(decode(""));
			
			TableSorter.decorateTable(this);
			
			// The renderer class is looked up by name on first use and kept in the static
			// rendererClass, so later tables reuse it. A failed lookup comes out of loadClass as a
			// NoClassDefFoundError.
			setDefaultRenderer(rendererClass == null ? (rendererClass = loadClass(decode(""))) : rendererClass, new PairCellRenderer());
			getColumn(decode("")).setCellEditor(new DefaultCellEditor(new JComboBox(new Object[] {
					decode(""),
					decode(""),
					decode("")
			})));
			
			pairCellEditor = new PairCellEditor();
			getColumn(decode("")).setCellEditor(pairCellEditor);
			
			DefaultCellEditor textEditor = new DefaultCellEditor(new JTextField());
			// Editing starts on one click instead of the default two.
			textEditor.setClickCountToStart(1);
			getColumn(decode("")).setCellEditor(textEditor);
			setRowHeight(21); 

		}

		/**
		 * Whenever any cell editor finishes, the PairCellEditor is stopped as well, so its pending
		 * value is not left open while rows change.
		 */
		public void editingStopped(ChangeEvent e) {
			super.editingStopped(e);
			pairCellEditor.stopCellEditing();
		}

		public void addRow() {
			editingStopped(new ChangeEvent(tableModel));
			tableModel.items.addPage(new Page());
			tableChanged(new TableModelEvent(tableModel));
		}

		public void removeRow(int row) {
			editingStopped(new ChangeEvent(tableModel));
			// The row index goes straight to the Book, and the whole table is refreshed
			// afterwards.
			tableModel.items.removePage(row);
			tableChanged(new TableModelEvent(tableModel));
		}

		public void setRows(Book items) {
			editingStopped(new ChangeEvent(tableModel));
			// The Book reference is stored as is, so the table and the caller share one Book and
			// each sees the other's changes.
			tableModel.items = items;
			tableChanged(new TableModelEvent(tableModel));
		}

		public Page getRow(int row) {
			// Any exception from getPage, for example from an index out of range or a null Book,
			// becomes null.
			try { return tableModel.items.getPage(row); }
			catch (Exception e) { return null; }
		}
		
		public void addRowsFromDialog() {
			editingStopped(new ChangeEvent(tableModel));
			Page item;
			ItemEditDialog dialog;
			// The dialog starts from the last page added, or from row 0 on first use; getRow(0)
			// gives null when the Book is empty.
			dialog = new ItemEditDialog(this, 
					currentRow == null ? getRow(0) : currentRow);
			dialog.setVisible(true);
			List result = dialog.getItems();
			// A null result adds nothing. Each returned page is appended and becomes currentRow,
			// so the last one seeds the next dialog; the one refresh event comes after all the
			// additions.
			for (int i = 0; result != null && i < result.size(); i++) { 
				item = (Page) result.get(i);
				tableModel.items.addPage(item);
				currentRow = item;
			}
			tableChanged(new TableModelEvent(tableModel));
		}
		
		static Class rendererClass;
		
		static Class loadClass(String name) {
			try { return Class.forName(name); }
			catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError(
						cnfe.getMessage());
			}
		}
		
		static String [] getColumnNames() {
			return columnNames;
		}
		
		/**
		 * Sets the table's currentRow and returns the same row, so a caller can set it and use it
		 * in one expression.
		 */
		static Page setCurrentRow(FieldTable table, Page row) {
			return table.currentRow = row;
		}
		
		/** Internal, do not use */
		private static String decode(String value) {
			char [] coded = value.toCharArray();
			int i = 0, last = coded.length-1;
			while (i <= last) {
				// Same XOR scheme as elsewhere in this package, with this class's own five keys
				// picked by index modulo 5.
				coded[i] = (char) (coded[i] ^ 
						(i % 5 == 0 ? 0x3e
								: i % 5 == 1 ? 0x7f
										: i % 5 == 2 ? 0x01
												: i % 5 == 3 ? 0x37 
														: 0x33));
				i++;
			}
			return new String(coded);
		}
	}
