/*
 * List cell renderer tied to its run page; all rendering is inherited from the default renderer.
 */
package com.alvino.hpl.wizard;

import javax.swing.DefaultListCellRenderer;

class ItemCellRenderer extends DefaultListCellRenderer {

    private final JobRunPage owner;

    ItemCellRenderer(JobRunPage owner) {
        this.owner = owner;
    }
}
