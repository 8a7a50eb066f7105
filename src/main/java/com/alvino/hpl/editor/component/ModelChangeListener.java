/*
 * Repaints the DetailTable on every model change event, whichever rows or columns the event names.
 */
package com.alvino.hpl.editor.component;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ModelChangeListener implements TableModelListener {
    private final DetailTable table;

    ModelChangeListener(DetailTable table) {
        this.table = table;
    }

    public void tableChanged(TableModelEvent e) {
        this.table.repaint();
    }
}
