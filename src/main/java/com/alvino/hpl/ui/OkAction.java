/*
 * Builds the dialog's item list before hiding it, so getItems has the result once the dialog
 * closes.
 */
package com.alvino.hpl.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkAction
  implements ActionListener
{
  private final ItemEditDialog dialog;
  
  OkAction(ItemEditDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
  	dialog.buildItems();
    dialog.setVisible(false);
  }
}
