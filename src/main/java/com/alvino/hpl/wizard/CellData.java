/*
 * Mutable cell value that pairs an editor object with its display text.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;

class CellData {

    private final ObjectSelectionPanel owner;
    ObjectEditor item;
    String text;

    CellData(ObjectSelectionPanel owner) {
        this.owner = owner;
    }
}
