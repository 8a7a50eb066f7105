/*
 * Hides its ItemEditDialog without calling buildItems, so getItems keeps whatever list it held
 * before.
 */
package com.alvino.hpl.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction
  implements ActionListener
{
  private final ItemEditDialog dialog;
  
  CancelAction(ItemEditDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    dialog.setVisible(false);
  }
}
