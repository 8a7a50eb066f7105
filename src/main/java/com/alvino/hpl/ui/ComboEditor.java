/*
 * Lets a combo box show a TableModel2 entry by its name as read-only text, while strings stay
 * editable. setItem fills one JTextField, and getEditorComponent hands that field to the combo.
 * getItem returns the field's text, so after editing the combo reads back a String rather than the
 * model object.
 */
package com.alvino.hpl.ui;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import com.alvino.hpl.model.TableModel2;

class ComboEditor extends BasicComboBoxEditor
{

  /**
   * Reached only through the package-private constructor below; its LabelHolder argument only
   * selects that overload.
   */
  private ComboEditor(ObjectComboBox comboBox)
  {
    this.owner = comboBox;
    textField = new JTextField();
  }

  public Component getEditorComponent()
  {
    return textField;
  }

  public Object getItem()
  {
    return textField.getText();
  }

  public void setItem(Object value)
  {
    // A TableModel2 is shown by name and locked, so it cannot be edited as free text.
    if(value instanceof TableModel2)
    {
      textField.setText(((TableModel2)value).getName());
      textField.setEditable(false);
    } else
    if(value instanceof String)
    {
      String s = value.toString();
      // A string equal to the decoded constant clears the field, and any other string is shown as
      // given. Values of other types, null included, leave the text and editability as they were.
      if (decodeString("").equals(s))
      {
        textField.setEditable(true);
        textField.setText("");
      } else
      {
        textField.setEditable(true);
        textField.setText(s);
      }
    }
  }

  JTextField textField;
  private final ObjectComboBox owner;

  ComboEditor(ObjectComboBox comboBox, LabelHolder marker)
  {
    this(comboBox);
  }

/**
 * Decodes an obfuscated string constant by XOR-ing each character
 * with a five-character key.
 */
 private static String decodeString (final String codedString)
 {
	  char[] code = codedString.toCharArray();
		int last = code.length;
		char key;
		// The key repeats every five characters and is picked by i%5, so index 7 uses the case 2
		// key. XOR-ing twice with the same key gives back the input.
		for (int i = 0; i < last;) {
			switch (i%5) {
				case 0:
					key = '\'';
					break;
				case 1:
					key = '\013';
					break;
				case 2:
					key = 'n';
					break;
				case 3:
					key = '6';
					break;
				default:
					key = '?';
					break;
			}
			code[i++] ^= key;
		}
		return new String(code);
 }
}
