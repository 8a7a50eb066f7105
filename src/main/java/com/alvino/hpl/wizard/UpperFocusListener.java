/*
 * When the upper editor loses focus, its selected item is copied into the street of the primary
 * node's filter; without a primary node or filter, nothing happens.
 */
package com.alvino.hpl.wizard;

import com.alvino.hpl.model.TableModel2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class UpperFocusListener extends FocusAdapter {
    private final ColumnPage owner;

    UpperFocusListener(ColumnPage owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent e) {
        TableModel2 tm = ColumnPage.modelOf(this.owner).getPrimaryNode();
        if (tm != null && tm.getFilter() != null) {
            tm.getFilter().setStreet((String) this.owner.upperEditor.getSelectedItem());
        }
    }
}
