/*
 * Handles selections in a HistoryComboBox in which one special entry, getAddNewLabel, asks the
 * user for a new name instead of being a value itself. Choosing that entry opens an input dialog
 * over the workspace's properties document. A name of 1 to 15 characters is stored with
 * assignSelected and then selected. An empty or longer name shows an error message instead.
 * Cancelling the dialog puts back the previously assigned value. Any other selection is stored
 * with assignSelected directly.
 */
package com.alvino.hpl.editor.component;

import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class NewNameActionListener implements ActionListener
{

    private final HistoryComboBox combo;

    /**
     * Constructor for NewNameActionListener.
     *
     */
    NewNameActionListener(HistoryComboBox combo)
    {
        super();
        this.combo = combo;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        Object selected = combo.getSelectedItem();
        // equals is called on the label, so a null selection goes to the plain assign branch.
        if (HistoryComboBox.getAddNewLabel().equals(selected)) {
            String newName = JOptionPane
                    .showInputDialog(StudioApplication.getCurrentWorkspace().getPropertiesDocument()
                            .getJComponent(), decode(""));
            // JOptionPane returns null when the input dialog is cancelled or closed.
            if (newName != null) {
                // An empty string and anything from 16 characters up are rejected; exactly 15
                // characters is accepted.
                if (newName.length() > 15 || newName.length() <= 0) {
                    JOptionPane.showMessageDialog(StudioApplication.getCurrentWorkspace().getPropertiesDocument()
                            .getJComponent(), decode(""),
                            decode(""),
                            JOptionPane.ERROR_MESSAGE);
                }
                else {
                    //assigns it as selected value
                    HistoryComboBox.assignSelected(combo, newName);
                    //re-selects item
                    combo.setSelectedItem(newName);
                }
            }
            else {
                //still reselects item
                combo.setSelectedItem(HistoryComboBox
                        .getSelectedValueOf(combo));
            }
        }
        else {
            HistoryComboBox.assignSelected(combo, selected);
        }
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded)
    {
        // Same per-character XOR scheme, with keys 36, 69, 4, 17 and 83 for index % 5 from 0 to 4.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
