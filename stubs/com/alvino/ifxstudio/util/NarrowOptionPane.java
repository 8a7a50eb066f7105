/* Stand-in for the host studio's NarrowOptionPane (not the real host). */
package com.alvino.ifxstudio.util;

import java.awt.Component;
import javax.swing.JOptionPane;

public class NarrowOptionPane {
    public static void showErrorDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void showMessageDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message);
    }

    public static int showConfirmDialog(Component parent, Object message, int optionType) {
        return JOptionPane.showConfirmDialog(parent, message, "Confirm", optionType);
    }

    public static int showConfirmDialog(Component parent, Object message, int optionType, int messageType) {
        return JOptionPane.showConfirmDialog(parent, message, "Confirm", optionType, messageType);
    }
}
