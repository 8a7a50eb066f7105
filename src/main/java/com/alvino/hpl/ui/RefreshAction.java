/*
 * Reruns updateFieldVisibility on each action from the type combo, so the shown fields follow the
 * selected type.
 */
package com.alvino.hpl.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction
  implements ActionListener
{
  private final ItemEditDialog dialog;
  
  RefreshAction(ItemEditDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    dialog.updateFieldVisibility();
  }
}
