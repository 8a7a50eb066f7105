/*
 * Orders a document's ItemRecord lines by title ignoring case, treating null titles as empty;
 * Document.loadLines sorts with it.
 */
package com.alvino.hpl.model;

import java.util.Comparator;

class LineComparator implements Comparator {
    final Document owner;

    LineComparator(Document owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2) {
        String t1 = ((ItemRecord) o1).getTitle();
        String t2 = ((ItemRecord) o2).getTitle();
        return (t1 != null ? t1 : "").compareToIgnoreCase(t2 != null ? t2 : "");
    }
}
