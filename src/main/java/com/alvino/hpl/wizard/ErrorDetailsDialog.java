/*
 * Static helper that puts the text in a read-only area inside a scroll pane and shows it in a
 * modal error message dialog.
 */
package com.alvino.hpl.wizard;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// Shows a job's error text in full.
class ErrorDetailsDialog {

    static void show(Frame frame, String title, String details) {
        JTextArea area = new JTextArea(details);
        area.setEditable(false);
        // Moving the caret to the start makes the scroll pane open at the top of long text.
        area.setCaretPosition(0);
        JScrollPane scroll = new JScrollPane(area);
        // A fixed 500 by 250 pixel viewport, so longer text scrolls instead of enlarging the
        // dialog.
        scroll.setPreferredSize(new Dimension(500, 250));
        JOptionPane.showMessageDialog(frame, scroll, title, JOptionPane.ERROR_MESSAGE);
    }
}
