package com.alvino.hpl.util;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.OrderItem;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import java.lang.reflect.Proxy;
import java.util.function.Function;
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
            OrderItem item = new OrderItem();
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

    // Orders built from a table's columns: a datetime year to fraction(3) and an interval day to second get the digits
    // of their qualifier range; in the size-based build, an interval gets 26 and a serial8 21.
    @Test
    void ordersBuiltFromTableColumns() {
        int dateTime = 17 << 8 | 0 << 4 | 13, interval = 8 << 8 | 4 << 4 | 10;
        Order order = new Order(-1);
        ColumnTypeMapper.buildColumnsWithSizing(table(new int[] { 10, dateTime }, new int[] { 14, interval }), order, null, null);
        assertItems(order, 17, 15, 8, 16);
        order = new Order(-1);
        ColumnTypeMapper.buildColumnsWithSizes(table(new int[] { 14, interval }, new int[] { 18, 8 }), order, null, null);
        assertItems(order, 26, 1, 21, 1);
    }

    // Each item's length and code, placed after the previous item.
    private static void assertItems(Order order, int... lengthAndCode) {
        assertEquals(lengthAndCode.length / 2, order.itemCount());
        for (int i = 0, offset = 0; i < order.itemCount(); offset += order.getItem(i++).getQuantity()) {
            assertEquals(lengthAndCode[2 * i], order.getItem(i).getQuantity());
            assertEquals(lengthAndCode[2 * i + 1], order.getItem(i).getType());
            assertEquals(offset, order.getItem(i).getHeight());
        }
    }

    // A table's metadata as the host gives it: one column per {server type code, encoded length}.
    private static IfxTableMetaData table(int[]... types) {
        TEColumn[] columns = new TEColumn[types.length];
        for (int i = 0; i < types.length; i++) {
            int[] t = types[i];
            DataType type = proxy(DataType.class, m -> m.equals("getGenericTypeCode") ? t[0] : m.equals("getLength") ? t[1] : "t" + t[0]);
            columns[i] = proxy(TEColumn.class, m -> m.equals("getName") ? "c" + t[0] : type);
        }
        return new IfxTableMetaData(null) {
            public TEColumn[] getColumnList() { return columns; }
        };
    }

    private static <T> T proxy(Class<T> c, Function<String, Object> answer) {
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] { c }, (p, m, a) -> answer.apply(m.getName())));
    }
}
