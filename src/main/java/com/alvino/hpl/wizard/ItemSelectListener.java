/*
 * Handles a choice in a ColumnPage table combo and commits the editors before applying it. A
 * TableModel2 choice locks the combo, maps an alias and stores the table model under a decoded
 * alias key. A non-null plain selection maps an alias and renames the model's primary node, if
 * there is one. A null selection changes nothing, yet the page is still refreshed: selection
 * first, then display.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.model.TableModel2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemSelectListener implements ActionListener {
    private final ColumnPage owner;
    ItemSelectListener(ColumnPage p0) {
       this.owner = p0;
    }
    
   public void actionPerformed(ActionEvent e) {
      Object sel = owner.tableCombo.getSelectedItem();
      ObjectEditor model = owner.modelOf(owner);
      // Committing before the model is changed keeps pending editor input from being overwritten
      // by the refresh below.
      owner.commitFromEditors(owner);
      
      if(sel instanceof TableModel2)     {
         owner.tableCombo.setEditable(false);
         TableModel2 tm = (TableModel2)sel;
         model.putAlias(decodeString(""), decodeString(""));
         model.putValueByAlias(decodeString(""), tm);
      } else if(sel != null) {
         model.putAlias(decodeString(""), decodeString(""));
         // The primary node may be null, and then the typed name is dropped without changing
         // anything.
         TableModel2 tm = model.getPrimaryNode();
         if(tm != null) {
            // The cast holds only if every item the combo yields, other than a TableModel2, is a
            // String.
            tm.setName((String) sel);
         }
      }
      owner.refreshSelection(owner);
      owner.refreshDisplay(owner);
   }

private static String decodeString(String param) {

char[] values = decodeChars(param, 5);

return new String(values);
}

// XORs every character with a key picked by its position modulo m
private static char[] decodeChars(String p, int m) {

char[] cA = p.toCharArray();
int    lc = cA.length;

int i = 0;
while (i < lc) {
int key;
switch (i % m) {
case 0: key = 18; break;
case 1: key = 126; break;
case 2: key = 111; break;
case 3: key = 41; break;
default: key = 50; break;
}
cA[i] = (char) (cA[i] ^ key);
i++;
}

return cA;
}
}
