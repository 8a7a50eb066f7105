/*
 * Cell editor that refuses every edit request, so no event can start editing a cell that uses it.
 */
package com.alvino.hpl.editor.component;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class ReadOnlyCellEditor extends DefaultCellEditor {

  public ReadOnlyCellEditor() {
    super(new JTextField());
  }

  @Override
  public boolean isCellEditable(EventObject anEvent) {
    return false;
  }
}
