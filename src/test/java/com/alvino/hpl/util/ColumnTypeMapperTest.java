package com.alvino.hpl.util;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.ItemRecord2;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TableModel2;
import org.junit.jupiter.api.Test;

class ColumnTypeMapperTest {

    // A format as ObjectEditor.buildColumnModels builds it: one order item per column (key = position), and one
    // item (key 9) whose column is not among the editor's columns.
    private static TableModel2 format(ColumnDescriptor[] columns) {
        TableModel2 tm = new TableModel2(-1);
        Order order = new Order(-1);
        tm.setFilter(order);
        for (int i = 0; i <= columns.length; i++) {
            ColumnModel cm = new ColumnModel();
            cm.setPosition(i < columns.length ? i : 9);
            cm.setDataType(i < columns.length ? columns[i].getName() : "gone");
            tm.addColumn(cm);
            ItemRecord2 item = new ItemRecord2();
            item.setKey(cm.getPosition());
            item.setHeight(-1);
            order.getItems().add(item);
        }
        return tm;
    }

    private static final ColumnDescriptor[] COLUMNS = { new ColumnDescriptor("id", "integer", 2, 4),
            new ColumnDescriptor("name", "char(20)", 0, 20), new ColumnDescriptor("price", "decimal(8,2)", 5, 0x802) };

    @Test
    void columnLayoutPlacesEachMappedColumnAfterThePreviousOne() {
        TableModel2 tm = format(COLUMNS);
        ColumnTypeMapper.assignColumnLayout(tm, COLUMNS);
        Order order = tm.getFilter();
        assertEquals(0, order.getItem(0).getHeight());
        for (int i = 1; i < COLUMNS.length; i++) {
            assertTrue(order.getItem(i).getQuantity() > 0);
            assertEquals(order.getItem(i - 1).getHeight() + order.getItem(i - 1).getQuantity(), order.getItem(i).getHeight());
        }
        assertEquals(-1, order.getItem(COLUMNS.length).getHeight());   // no column: left as it was
    }

    // The run page's check of a row (JobRunPage.checkRow): a format without its groups fails until they are assigned.
    @Test
    void layoutCheckOfARow() throws Exception {
        assertThrows(Exception.class, () -> ColumnTypeMapper.validateLayout(null, COLUMNS));
        assertThrows(Exception.class, () -> ColumnTypeMapper.validateLayout(new TableModel2(-1), COLUMNS));
        TableModel2 tm = format(COLUMNS);
        assertFalse(ColumnTypeMapper.validateLayout(tm, COLUMNS));
        ColumnTypeMapper.assignGroupsIfKeyed(tm, COLUMNS);
        assertTrue(ColumnTypeMapper.validateLayout(tm, COLUMNS));
        tm.getFilter().getItem(1).setType(-5);
        assertFalse(ColumnTypeMapper.validateLayout(tm, COLUMNS));
        assertTrue(ColumnTypeMapper.validateLayout(tm, new ColumnDescriptor[] { COLUMNS[0], COLUMNS[2] }));
    }
}
