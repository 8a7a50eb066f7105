/*
 * Opens a kind picker over the model's explorer model, owned by the frame that contains the
 * ColumnPage. When the picker returns an Order, it sets that Order as the filter of the table
 * model stored under a decoded key and redraws the page. A null result leaves the model untouched
 * and skips the redraw.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TableModel2;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ModelChooseListener implements ActionListener {
    private final ColumnPage owner;
    ModelChooseListener(ColumnPage p0) {
       owner = p0;
    }
        public void actionPerformed(ActionEvent e) {
      ObjectEditor model = owner.modelOf(owner);
      // The cast to Frame requires the page's window ancestor to be a Frame; if the page is in no
      // window the picker gets a null owner.
      Order td = owner.pickerDialogs.pickKind((Frame)SwingUtilities.getWindowAncestor(owner), model.getExplorerModel());
      if(td != null) {
         // Assumes the value under this key is a TableModel2, as the cast requires; setFilter on
         // the next line needs it to be present.
         TableModel2 tm = (TableModel2)model.getValue((Object) decodeString(""));
         tm.setFilter(td);
         owner.refreshDisplay(owner);
      }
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
case 0: key = 56; break;
case 1: key = 62; break;
case 2: key = 114; break;
case 3: key = 59; break;
default: key = 36; break;
}
cA[i] = (char) (cA[i] ^ key);
i++;
}

return cA;
}
}
