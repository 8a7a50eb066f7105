/*
 * Static helpers that send table filling, row appending and row removal each to a new
 * ObjectPickerDialogs instance per call, plus one that ends any cell edit in progress.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.Page;
import com.alvino.hpl.wizard.ObjectPickerDialogs;

import javax.swing.JTable;

class PageTableSupport {
    static void load(JTable table, Book book) {
        new ObjectPickerDialogs().fillGroupRows(table, book);
    }

    static void addRow(JTable table, Page page) {
        new ObjectPickerDialogs().appendRow(table, page);
    }

    static void removeRow(JTable table, int row) {
        new ObjectPickerDialogs().removeRowAt(table, row);
    }

    static void stopEditing(JTable table) {
        // stopCellEditing commits the editor's value to the model, and checking isEditing first
        // avoids asking for a cell editor when none is active.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }
}
