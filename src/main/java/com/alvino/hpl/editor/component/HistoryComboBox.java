/*
 * Combo box whose options combine names taken from a list of LabelRecord objects with a history of
 * names that every instance shares, followed by one fixed trailing entry. setOptions rebuilds the
 * model from the labels and then the history. setSelectedItem appends any unseen, non-blank value
 * to both the model and the shared history, so later setOptions calls on any instance include it.
 * Each instance attaches a NewNameActionListener when it is built, and static helpers let other
 * classes read and write each instance's selectedValue.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.model.LabelRecord;
import com.alvino.hpl.util.StringDecoder;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class HistoryComboBox extends JComboBox {

  private Object[] items = new Object[0];
  private Object selectedValue;

  /**
   * Static, so all instances share it; only the no-argument constructor seeds it, and only while
   * it is still empty.
   */
  private static Vector history = new Vector();

  public HistoryComboBox() {
    if (history.size() == 0) {
      history.addAll(Arrays.asList(StringDecoder.maskedNames));
    }
    installListener();
  }

  private void installListener() {
    this.addActionListener(new NewNameActionListener(this));
  }

  public HistoryComboBox(HistoryComboBox sourceComp) {
    // This copies the source's items array, which holds only what its last setOptions call built
    // (empty before any call), not values added later through setSelectedItem.
    setModel(new DefaultComboBoxModel(sourceComp.getItems()));
    setSelectedItem(sourceComp.getSelectedItem());
    installListener();
  }

  @Override
  public void setSelectedItem(Object anObject) {
    // Null or blank values are ignored; any other value must be a String, or the cast fails.
    if (anObject == null || "".equals(((String) anObject).trim())) {
      return;
    }
    // A new value is added to the model and the shared history but not to items, so getItems does
    // not report it.
    if (((DefaultComboBoxModel) this.getModel()).getIndexOf(anObject) == -1) {
      ((DefaultComboBoxModel) this.getModel()).addElement(anObject);
      history.add(anObject);
      super.setSelectedItem(anObject);
    } else {
      super.setSelectedItem(anObject);
    }
  }

  public Object[] getItems() {
    return items;
  }

  public void setOptions(List labels) {
    Vector selOptions = new Vector();
    // Label names come first, then the history in insertion order; a name present in both appears
    // twice.
    for (int i = 0; i < labels.size(); i++) {
      selOptions.add(((LabelRecord) labels.get(i)).getName());
    }
    for (int i = 0; i < history.size(); i++) {
      selOptions.add((String) history.elementAt(i));
    }
    selOptions.add(addNewLabel);
    items = selOptions.toArray();
    this.setModel(new DefaultComboBoxModel(items));
  }

  static String getAddNewLabel() {
    return addNewLabel;
  }

  /**
   * Returns its argument so the call can be used inside an expression.
   */
  static Object assignSelected(HistoryComboBox cb, Object value) {
    cb.selectedValue = value;
    return value;
  }

  static Object getSelectedValueOf(HistoryComboBox cb) {
    return cb.selectedValue;
  }

  private static String decrypt(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    // each char is xored with a key that cycles every five positions
    while (i < chars.length) {
      int key;
      // The key is chosen by position mod 5, e.g. index 7 gives 7 % 5 = 2 and key 106; XOR with
      // the same key again restores the char.
      switch (i % 5) {
        case 0:
          key = 33;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 27;
          break;
        default:
          key = 66;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }

  private static String addNewLabel = decrypt("");
}
