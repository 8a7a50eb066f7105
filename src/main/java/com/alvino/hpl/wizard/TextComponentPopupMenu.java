/*
 * Attaches a right-click edit menu with cut, copy, paste and select-all to one text component.
 * install creates the menu and keeps no reference to it. buildMenu wires each item to a listener
 * object that calls back into cut, copy, paste or selectAll, and registers on the component a
 * mouse listener created with this menu. showPopup sets each item's enabled state from the
 * component's selection, editability and text length, then shows the menu at the pointer.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Implements the standard "fly-out" edit menu for either a TextField or a TextArea.
 * It adds a listener to a TextField/TextArea and if the right-mouse-button is
 * clicked it implements the pop-up menu.
 */
public class TextComponentPopupMenu extends JPopupMenu {

    /**
     * The only component this menu serves; every action and every enabled check goes to it.
     */
    private JTextComponent textComponent;
    JMenuItem cutItem = new JMenuItem();
    JMenuItem copyItem = new JMenuItem();
    JMenuItem pasteItem = new JMenuItem();
    JMenuItem selectAllItem = new JMenuItem();

    public static final void install(JTextComponent component) {
        new TextComponentPopupMenu(component);
    }

    /**
     * Reached only through install. An exception in buildMenu is only printed and can leave the
     * menu partly built or not attached.
     */
    private TextComponentPopupMenu(JTextComponent textComponent) {
        this.textComponent = textComponent;
        try {
            buildMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildMenu() throws Exception {

        cutItem.setText(decrypt(""));
        cutItem.addActionListener(new CutListener(this));

        copyItem.setText(decrypt(""));
        copyItem.addActionListener(new CopyListener(this));

        pasteItem.setText(decrypt(""));
        pasteItem.addActionListener(new PasteListener(this));

        selectAllItem.setText(decrypt(""));
        selectAllItem.addActionListener(new SelectAllListener(this));

        // This mouse listener is the only link from the component to the menu; without it the menu
        // is never shown.
        textComponent.addMouseListener(new PopupMouseListener(this));

        this.add(cutItem);
        this.add(copyItem);
        this.add(pasteItem);
        this.addSeparator();
        this.add(selectAllItem);
    }

    void showPopup(MouseEvent e) {
        // Mouse events that are not the platform's popup trigger are ignored.
        if (e.isPopupTrigger()) {
            // A selection from offset 3 to offset 7 gives a length of 4, which counts as a
            // selection.
            boolean hasSelect = Math.abs(textComponent.getSelectionEnd() - textComponent.getSelectionStart()) > 0;
            boolean isEditable = textComponent.isEditable();
            cutItem.setEnabled(isEditable && hasSelect);
            copyItem.setEnabled(hasSelect);
            pasteItem.setEnabled(isEditable);
            try {
                // If reading the document length fails, the exception is swallowed and select-all
                // keeps the state from the last showing.
                selectAllItem.setEnabled(textComponent.getDocument().getLength() > 0);
            } catch (Exception ex) {
            }
            // The coordinates are relative to the text component, so the menu opens where the
            // click happened.
            this.show(textComponent, e.getX(), e.getY());
        }
    }

    void cut(ActionEvent e) {
        textComponent.cut();
    }

    void copy(ActionEvent e) {
        textComponent.copy();
    }

    void paste(ActionEvent e) {
        textComponent.paste();
    }

    void selectAll(ActionEvent e) {
        textComponent.selectAll();
    }

    // XORs every character with a repeating five-value key.
    private static String decrypt(String password) {
        char[] comp = password.toCharArray();
        int length = comp.length;
        int index = 0;

        // Position 4 of each cycle of five matches no case and keeps the starting value of r.
        while (index < length) {
            int r = 89;
            switch (index % 5) {
                case 0:
                    r = 15;
                    break;
                case 1:
                    r = 82;
                    break;
                case 2:
                    r = 30;
                    break;
                case 3:
                    r = 127;
                    break;
            }

            comp[index] = (char) (comp[index] ^ r);
            ++index;
        }

        return new String(comp);
    }
}
