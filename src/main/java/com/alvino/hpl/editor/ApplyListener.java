/*
 * Applies the edits in a DocumentDialog. The text area's text is saved through the dialog's
 * content, the dialog is hidden, and the explorer is refreshed at that content's node. If save
 * throws, the later steps are skipped and the exception message appears in an error box parented
 * to the dialog.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.explorer.ExplorerRefresher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ApplyListener implements ActionListener
{  
  ApplyListener(DocumentDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    try
    {
      DocumentDialog.getContent(dialog).save(DocumentDialog.getTextArea(dialog).getText());
      // The dialog is hidden only after save returns, so a failed save keeps the user's text on
      // screen for correction.
      dialog.setVisible(false);
      ExplorerRefresher.refresh(DocumentDialog.getContent(dialog).getNode(), -1);
    }catch(Exception ex)
    {
      JOptionPane.showMessageDialog(dialog, ex.getMessage(), decode(""), JOptionPane.ERROR_MESSAGE);
    }
  }
  
  // XOR-decodes a scrambled string literal with a five-value key.
  private static String decode(final String s) {
    final char[] c = s.toCharArray();
    final int i = c.length;
    int y = 0;
    while (y < i) {
      final char c2 = c[y];
      // XOR with the same key restores the input, so running this twice gives back the original
      // characters.
      switch (y % 5) {
        case 0: c[y] = (char)(c2 ^ 29); break;
        case 1: c[y] = (char)(c2 ^ 33); break;
        case 2: c[y] = (char)(c2 ^ 75); break;
        case 3: c[y] = (char)(c2 ^ 68); break;
        default: c[y] = (char)(c2 ^ 11); break;
      }
      y++;
    }
    return new String(c);
  }
  
  private final DocumentDialog dialog;
}
