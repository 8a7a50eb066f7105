/*
 * Orders ColumnModel objects by ascending getPosition, found by subtracting positions. The
 * TableModel2 owner is only kept as a field.
 */
package com.alvino.hpl.model;

import java.util.Comparator;

class ColumnComparator implements Comparator {
    final TableModel2 owner;

    ColumnComparator(TableModel2 owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2) {
        return ((ColumnModel) o1).getPosition() - ((ColumnModel) o2).getPosition();
    }
}
