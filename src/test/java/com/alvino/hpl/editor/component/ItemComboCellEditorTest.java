/*
 * Checks that ItemComboCellEditor reads the map column by model index after the user reorders
 * columns. Confirming an edit must leave each row's ColumnModel object in place.
 */
package com.alvino.hpl.editor.component;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.OrderItem;
import com.alvino.hpl.model.TableModel2;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import org.junit.jupiter.api.Test;

class ItemComboCellEditorTest {

    // The map column dragged in front of the item column, then a map cell edited and confirmed.
    @Test
    void editAfterColumnsAreDraggedReadsTheMapColumn() {
        ColumnModel first = new ColumnModel();
        first.setDataType("A");
        ColumnModel second = new ColumnModel();
        second.setDataType("B");
        DefaultTableModel tm = new DefaultTableModel(new Object[][] {{new OrderItem(), first}, {new OrderItem(), second}},
                new Object[] {"item", "map"});
        JTable table = new JTable(tm);
        // The view order becomes map, item, while the model indices stay 0 for item and 1 for map.
        table.moveColumn(1, 0);
        ItemComboCellEditor editor = new ItemComboCellEditor(new TableModel2(),
                new ColumnDescriptor[] {new ColumnDescriptor("A", "int"), new ColumnDescriptor("B", "int")}, 0);
        // The editor goes on view column 0, which now shows the map column.
        table.getColumnModel().getColumn(0).setCellEditor(editor);
        assertTrue(table.editCellAt(0, 0));
        assertTrue(editor.stopCellEditing());
        // assertSame checks identity: the rows keep the very objects they started with, not
        // replacements.
        assertSame(first, tm.getValueAt(0, 1));
        assertSame(second, tm.getValueAt(1, 1));
    }
}
