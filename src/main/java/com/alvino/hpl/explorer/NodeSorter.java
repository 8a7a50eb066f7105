/*
 * Orders objects by their String.valueOf text, ignoring case; a null sorts as the text "null".
 */
package com.alvino.hpl.explorer;

import java.util.Comparator;

class NodeSorter implements Comparator {

    public int compare(Object a, Object b) {
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }
}
