/* Stand-in for the host studio's TableSorter (not the real host): a sorting model over the table's own model. */
package com.alvino.ifxstudio.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class TableSorter extends AbstractTableModel implements TableModelListener {
    private final TableModel tableModel;
    private int sortColumn = -1;
    private int direction;
    private boolean sortingEnabled = true;
    private int[] viewToModel;
    private int[] modelToView;

    private TableSorter(TableModel model) {
        this.tableModel = model;
        model.addTableModelListener(this);
    }

    public static TableSorter decorateTable(final JTable table) {
        if (table.getModel() instanceof TableSorter) return (TableSorter) table.getModel();
        final TableSorter sorter = new TableSorter(table.getModel());
        table.setModel(sorter);
        final JTableHeader header = table.getTableHeader();
        if (header != null) header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int column = table.convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
                if (!sorter.sortingEnabled || column < 0) return;
                sorter.resort(column, column == sorter.sortColumn && sorter.direction == 1 ? -1 : 1);
            }
        });
        return sorter;
    }

    public static TableSorter wrapTable(JTable table) {
        return decorateTable(table);
    }

    public TableModel getTableModel() {
        return this.tableModel;
    }

    public int modelIndex(int viewIndex) {
        int[] map = this.viewToModel();
        return map == null || viewIndex < 0 || viewIndex >= map.length ? viewIndex : map[viewIndex];
    }

    public int viewIndex(int modelIndex) {
        int[] map = this.viewToModel();
        if (map == null) return modelIndex;
        if (this.modelToView == null) {
            this.modelToView = new int[map.length];
            for (int i = 0; i < map.length; ++i) this.modelToView[map[i]] = i;
        }
        return modelIndex < 0 || modelIndex >= this.modelToView.length ? modelIndex : this.modelToView[modelIndex];
    }

    public void resort(int column, int direction) {
        this.sortColumn = column;
        this.direction = direction;
        this.invalidate();
        this.fireTableDataChanged();
    }

    public void enableSorting(boolean b) {
        this.sortingEnabled = b;
    }

    private void invalidate() {
        this.viewToModel = null;
        this.modelToView = null;
    }

    private int[] viewToModel() {
        if (this.direction == 0 || this.sortColumn < 0 || this.sortColumn >= this.tableModel.getColumnCount()) return null;
        if (this.viewToModel == null) {
            Integer[] rows = new Integer[this.tableModel.getRowCount()];
            for (int i = 0; i < rows.length; ++i) rows[i] = i;
            Arrays.sort(rows, (a, b) -> this.direction * compare(this.tableModel.getValueAt(a, this.sortColumn), this.tableModel.getValueAt(b, this.sortColumn)));
            this.viewToModel = new int[rows.length];
            for (int i = 0; i < rows.length; ++i) this.viewToModel[i] = rows[i];
        }
        return this.viewToModel;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable<Object>) a).compareTo(b);
        return a.toString().compareToIgnoreCase(b.toString());
    }

    public void tableChanged(TableModelEvent e) {
        boolean sorted = this.viewToModel() != null;
        this.invalidate();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            this.sortColumn = -1;
            this.fireTableStructureChanged();
        } else if (sorted) {
            this.fireTableDataChanged();
        } else {
            this.fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        }
    }

    public int getRowCount() {
        return this.tableModel.getRowCount();
    }

    public int getColumnCount() {
        return this.tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return this.tableModel.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return this.tableModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return this.tableModel.isCellEditable(this.modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return this.tableModel.getValueAt(this.modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        this.tableModel.setValueAt(value, this.modelIndex(row), column);
    }
}
