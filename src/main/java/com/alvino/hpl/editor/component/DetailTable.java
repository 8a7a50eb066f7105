/*
 * Shows the items of an Order as table rows, with a column layout picked by the order's search
 * name. loadData takes the order from the TableModel2's filter and builds a DefaultTableModel
 * whose columns depend on that name. It then fills one row per item, pairing the OrderItem with
 * the ColumnModel found by the item's name. Finally it installs the shared renderer and per-column
 * editors and passes character widths to ServerStudioUtils. The fields model, schema, options and
 * currentType are shared by these steps. readOnly and editMode only take effect when
 * configureEditors runs again, which happens when loadData rebuilds the columns.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.OrderItem;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class DetailTable extends JTable {
    public static final String NAME_COLUMN = "";
    public static final String TYPE_COLUMN = "";
    public static final String QUANTITY_COLUMN = "";
    public static final String WEIGHT_COLUMN = "";
    public static final String HEIGHT_COLUMN = "";
    public static final String SIZE_COLUMN = "";
    public static final String DATA_TYPE_COLUMN = "";
    public static final String PICK_LIST_COLUMN = "";
    public static final String DETAIL_COLUMN = "";
    /**
     * Source of the filter order and of the ColumnModel lookups by item name; it is also handed to
     * the combo editor.
     */
    private TableModel2 model;
    /**
     * Order whose items become rows; read by fillRows and configureEditors, and exposed to the
     * package through getSchema.
     */
    private Order schema;
    /**
     * One renderer instance is installed on every column by fillRows.
     */
    private TableCellRenderer valueRenderer = new ItemCellRenderer(this);
    /**
     * Search name of the order the columns were last built for; loadData compares against it to
     * skip a rebuild.
     */
    private String currentType;
    private ColumnDescriptor[] options;
    /**
     * A value of 2 gives the combo editor CHOICE_SET; any other value gives CHOICE_CLEAR.
     */
    private int editMode;
    private TableModelListener modelListener = new ModelChangeListener(this);
    private boolean readOnly = false;
    /**
     * Replaced on every configureEditors call, and the same instance is shared by several columns.
     */
    private ReadOnlyCellEditor defaultEditor;

    /**
     * Without a model there are no columns until loadData is called.
     */
    public DetailTable() {
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Loads data at once when m is non-null, before any setReadOnly call, so the editors first
     * come from the editable branch.
     */
    public DetailTable(ColumnDescriptor[] cols, TableModel2 m, int editMode) {
        options = cols;
        this.editMode = editMode;
        if (m != null) {
            model = m;
            schema = m.getFilter();
            loadData(getOptions(), m);
        }
        // Runs after loadData, so it replaces the AUTO_RESIZE_LAST_COLUMN mode that loadData sets.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Stored only; the editors change the next time loadData rebuilds the columns.
     */
    public void setEditMode(int mode) {
        editMode = mode;
    }

    public void loadData(ColumnDescriptor[] cols, TableModel2 m) {
        // A missing model or filter empties the rows but keeps the existing columns and the
        // previous model and schema fields.
        if (m == null || m.getFilter() == null) {
            clearRows();
            return;
        }

        model = m;
        schema = m.getFilter();
        options = cols;

        // same type as before: only the rows are reloaded
        if (schema.getSearchName().equals(currentType) && !readOnly) {
            clearRows();
            fillRows((DefaultTableModel) getModel());
            return;
        }

        currentType = schema.getSearchName();

        // Starts at 4 and grows with the branch: the first branch gives 8 and either single-column
        // branch gives 5.
        int colCount = 4;
        DefaultTableModel tm = new DefaultTableModel();

        tm.addColumn(decodeString(""));

        if (schema.getSearchName().equals(decodeString(""))) {
            tm.addColumn(decodeString(""));
            tm.addColumn(decodeString(""));
            tm.addColumn(decodeString(""));
            tm.addColumn(decodeString(""));
            colCount += 4;
        } else if (schema.getSearchName().equals(decodeString(""))) {
            tm.addColumn(decodeString(""));
            colCount++;
        } else if (schema.getSearchName().equals(decodeString(""))) {
            tm.addColumn(decodeString(""));
            colCount++;
        }
        tm.addColumn(decodeString(""));
        tm.addColumn(decodeString(""));
        if (!schema.getSearchName().equals(decodeString(""))) {
            tm.addColumn(decodeString(""));
        }

        // For 8 or 5 entries the widths are filled below; with 4 entries all widths stay at zero.
        int[] widths = new int[colCount];
        if (widths.length == 5) {
            widths[0] = 8;
            widths[1] = 10;
            widths[2] = 8;
            widths[3] = 12;
        } else if (widths.length == 8) {
            widths[0] = 8;
            widths[1] = 10;
            widths[2] = 5;
            widths[3] = 5;
            widths[4] = 5;
            widths[5] = 8;
            widths[6] = 12;
            widths[7] = 20;
        }

        // This must come before fillRows and configureEditors, since both look up the table's
        // columns by name and JTable rebuilds those columns from the new model here.
        this.setModel(tm);
        fillRows(tm);

        configureEditors();
        ServerStudioUtils.setColumnCharWidths(this, widths);

        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }

    /**
     * Empties the DefaultTableModel, first unwrapping a TableSorter to reach it. Any other model
     * type is left as it is.
     */
    protected void clearRows() {
        DefaultTableModel tm;
        if ((getModel() instanceof TableSorter)) {
            tm = (DefaultTableModel) ((TableSorter) getModel()).getTableModel();
        } else if ((getModel() instanceof DefaultTableModel)) {
            tm = (DefaultTableModel) getModel();
        } else {
            tm = null;
        }

        if (tm == null) {
            return;
        }
        // The count is read once because each removeRow(0) shrinks the model; 3 rows means three
        // removals of row 0.
        int rowCount = tm.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            tm.removeRow(0);
        }
    }

    /**
     * The editable branch gives each column a specialised editor. The read-only branch gives the
     * same columns the shared ReadOnlyCellEditor. JTable.getColumn throws IllegalArgumentException
     * for an absent name, so these conditions must match the columns loadData added.
     */
    protected void configureEditors() {
        defaultEditor = new ReadOnlyCellEditor();

        if (!isReadOnly()) {
            getColumn(decodeString("")).setCellEditor(new PlainCellEditor());

            if (schema.getSearchName().equals(decodeString(""))) {
                getColumn(decodeString("")).setCellEditor(defaultEditor);
                getColumn(decodeString("")).setCellEditor(defaultEditor);
                getColumn(decodeString("")).setCellEditor(defaultEditor);
                getColumn(decodeString("")).setCellEditor(defaultEditor);
            }

            if (schema.getSearchName().equals(decodeString(""))) {
                getColumn(decodeString("")).setCellEditor(new FieldCellEditor(OrderItem.TYPE_NAMES_MEDIUM, true));
            }

            if (schema.getSearchName().equals(decodeString(""))) {
                getColumn(decodeString("")).setCellEditor(new IntegerCellEditor());
            }

            if (!schema.getSearchName().equals(decodeString(""))) {
                // editMode 2 makes the combo editor use CHOICE_SET, and any other mode uses
                // CHOICE_CLEAR.
                if (getEditMode() == 2) {
                    getColumn(decodeString("")).setCellEditor(new ItemComboCellEditor(model, getOptions(), ItemComboCellEditor.CHOICE_SET));
                } else {
                    getColumn(decodeString("")).setCellEditor(new ItemComboCellEditor(model, getOptions(), ItemComboCellEditor.CHOICE_CLEAR));
                }
            } else {
                getColumn(decodeString("")).setCellEditor(defaultEditor);
            }
            getColumn(decodeString("")).setCellEditor(defaultEditor);
        } else {
            getColumn(decodeString("")).setCellEditor(defaultEditor);

            if (schema.getSearchName().equals(decodeString(""))) {
                getColumn(decodeString("")).setCellEditor(defaultEditor);
                getColumn(decodeString("")).setCellEditor(defaultEditor);
                getColumn(decodeString("")).setCellEditor(defaultEditor);
                getColumn(decodeString("")).setCellEditor(defaultEditor);
            }

            if (schema.getSearchName().equals(decodeString(""))) {
                getColumn(decodeString("")).setCellEditor(defaultEditor);
            }

            if (schema.getSearchName().equals(decodeString(""))) {
                getColumn(decodeString("")).setCellEditor(defaultEditor);
            }
            getColumn(decodeString("")).setCellEditor(defaultEditor);
            getColumn(decodeString("")).setCellEditor(defaultEditor);
        }

        if (!schema.getSearchName().equals(decodeString(""))) {
            // Applied after either branch, and receives the current read-only flag instead of
            // being swapped for defaultEditor.
            getColumn(decodeString("")).setCellEditor(new ModelCellEditor(isReadOnly()));
        }
    }

    /**
     * A null order gives an empty array. Revision 2, 3 or 1 returns the short, long or wide array
     * itself. Any other revision copies all three into one new array in that order.
     */
    private Object[] getColumnValues(Order info) {
        if (info == null) {
            return new Object[0];
        }
        int revision = info.getRevision();
        if (revision == 2) {
            return OrderItem.TYPE_NAMES_SHORT;
        } else if (revision == 3) {
            return OrderItem.TYPE_NAMES_LONG;
        } else if (revision == 1) {
            return OrderItem.TYPE_NAMES_WIDE;
        } else {
            ArrayList<Object> c = new ArrayList<Object>(30);
            c.addAll(Arrays.asList(OrderItem.TYPE_NAMES_SHORT));
            c.addAll(Arrays.asList(OrderItem.TYPE_NAMES_LONG));
            c.addAll(Arrays.asList(OrderItem.TYPE_NAMES_WIDE));
            return c.toArray();
        }
    }

    protected ColumnDescriptor[] getOptions() {
        return options;
    }

    /**
     * Each row pairs an OrderItem in its leading cells with the matching ColumnModel, or its
     * detail, in the trailing cells. Those cells are null when findColumn finds no match. If the
     * search name matches none of the branches, no rows are added.
     */
    protected void fillRows(DefaultTableModel tm) {
        int len = schema.getItems().size();

        for (int row = 0; row < len; row++) {
            OrderItem item = schema.getItem(row);
            ColumnModel columnModel = model.findColumn(item.getName());

            if (schema.getSearchName().equals(decodeString(""))) {
                if (columnModel != null) {
                    tm.addRow(new Object[]{item, item, item, item, item, columnModel, columnModel, columnModel});
                } else {
                    tm.addRow(new Object[]{item, item, item, item, item, null, null, null});
                }
            } else if (schema.getSearchName().equals(decodeString(""))) {
                if (columnModel != null) {
                    // The fifth cell holds the ColumnModel's detail object rather than the
                    // ColumnModel itself.
                    tm.addRow(new Object[]{item, item, columnModel, columnModel, columnModel.getDetail()});
                } else {
                    tm.addRow(new Object[]{item, item, null, null, null});
                }
            } else if (schema.getSearchName().equals(decodeString(""))) {
                if (columnModel != null) {
                    tm.addRow(new Object[]{item, item, columnModel, columnModel, columnModel});
                } else {
                    tm.addRow(new Object[]{item, item, null, null, null});
                }
            }
        }
        // Iterates the table's column count but takes names from tm, then resolves each name back
        // to a table column.
        for (int col = 0; col < getColumnCount(); col++) {
            getColumn(tm.getColumnName(col)).setCellRenderer(valueRenderer);
        }
    }

    /**
     * Also forces single-row selection, which setting false does not undo; the editors follow only
     * at the next rebuild.
     */
    public void setReadOnly(boolean readO) {
        readOnly = readO;
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Returns null when options is unset or col is outside the array.
     */
    public String getOptionLabel(int col) {
        return options != null && col >= 0 && col < options.length ? options[col].getLabel() : null;
    }

    /**
     * col indexes the order's items, which fillRows turns into rows in the same order, rather than
     * table columns.
     */
    public String getFieldName(int col) {
        return schema != null && col >= 0 && col < schema.itemCount() ? schema.getItem(col).findTypeName() : null;
    }

    /**
     * Returns the lower-cased label of the first descriptor whose type name equals typeName, or
     * null when none matches. options must already be set.
     */
    public String findOptionLabel(String typeName) {
        for (int i = 0; i < options.length; i++) {
            if (options[i].getTypeName().equals(typeName)) {
                String label = options[i].getLabel();
                if (label != null) {
                    label = label.toLowerCase();
                }
                return label;
            }
        }
        return null;
    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * Package-level access to the current order for helper classes.
     */
    static Order getSchema(DetailTable table) {
        return table.schema;
    }

    /**
     * XORs each character with one of five fixed keys, cycling by index mod 5. The length stays
     * the same, and applying it twice returns the input.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, l = chars.length; i < l; ++i) {
            char c = chars[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = 76;
                    break;
                case 1:
                    k = 65;
                    break;
                case 2:
                    k = 55;
                    break;
                case 3:
                    k = 97;
                    break;
                default:
                    k = 31;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars);
    }
}
