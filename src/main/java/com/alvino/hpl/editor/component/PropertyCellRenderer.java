/*
 * Renders ModelTable cells as text taken from a TaskRecord. It matches columns by name in the
 * DefaultTableModel given at construction rather than in the table's current model. One column
 * shows the label, another one of two fixed strings by isDefaultCode, and every other column the
 * description. Every rendered cell must hold a non-null TaskRecord, because the value is cast
 * without a check.
 */
package com.alvino.hpl.editor.component;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import com.alvino.hpl.model.TaskRecord;

class PropertyCellRenderer extends DefaultTableCellRenderer {

    private final ModelTable owner;
    private final DefaultTableModel tm;

    PropertyCellRenderer(ModelTable owner, DefaultTableModel tm) {
        this.owner = owner;
        this.tm = tm;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String label;
        if (tm.getColumnName(column).equals(decodeString(""))) {
            label = ((TaskRecord) value).getLabel();
        } else if (tm.getColumnName(column).equals(decodeString(""))) {
            // The default-code flag picks between two decoded strings instead of showing the
            // boolean.
            label = ((TaskRecord) value).isDefaultCode() ? decodeString("") : decodeString("");
        } else {
            label = ((TaskRecord) value).getDescription();
        }
        return super.getTableCellRendererComponent(table, label, isSelected, hasFocus, row, column);
    }

    /**
     * Cyclic XOR over five keys by index mod 5, the same scheme as the other renderers but with
     * different keys.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, l = chars.length; i < l; ++i) {
            char c = chars[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = 78;
                    break;
                case 1:
                    k = 125;
                    break;
                case 2:
                    k = 30;
                    break;
                case 3:
                    k = 16;
                    break;
                default:
                    k = 123;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars);
    }
}
