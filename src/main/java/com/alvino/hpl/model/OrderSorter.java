/*
 * Comparator that sorts OrderItem objects by ascending integer key; keys 3 and 7 give -4, so the
 * item with key 3 comes first.
 */
package com.alvino.hpl.model;

import java.util.Comparator;

class OrderSorter implements Comparator {
    final Order owner;

    OrderSorter(Order owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2) {
        return ((OrderItem) o1).getKey() - ((OrderItem) o2).getKey();
    }
}
