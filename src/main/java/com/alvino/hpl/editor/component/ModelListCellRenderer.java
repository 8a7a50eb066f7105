/*
 * List renderer that shows each Order by its code and renders any other value as the default
 * renderer would.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.Order;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ModelListCellRenderer extends DefaultListCellRenderer {

  ModelListCellRenderer(ChoiceDialog dialog) {
    this.dialog = dialog;
  }


  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    // Replacing value before delegating keeps the default selection and focus styling.
    if (value instanceof Order) {
      value = ((Order) value).getCode();
    }
    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  }

  private final ChoiceDialog dialog;

}
