/*
 * Responds to a choice in a ColumnPage type combo. If the table model stored under a decoded alias
 * exists and has a filter, the selected type is compared with three decoded values. The first
 * value is rejected with an error dialog, and the combo goes back to the last accepted type. The
 * other two run ColumnTypeMapper over the model's columns and record a new lastType. Then,
 * whichever branch ran, the selection is refreshed, the combo's current item becomes the model's
 * target name, and the display is redrawn.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.hpl.model.TableModel2;
import com.alvino.hpl.util.ColumnTypeMapper;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SaveActionListener implements ActionListener {
            private final ColumnPage owner;
        SaveActionListener(ColumnPage p0) {
            this.owner = p0;
        }
   
   public void actionPerformed(ActionEvent e) {
      
      TableModel2 tm = (TableModel2)owner.modelOf(owner).getValueByAlias((Object) decodeString(""));
      // Without a table model or a filter, no column layout is assigned, but the target name is
      // still set below.
      if(tm != null && tm.getFilter() != null) {
         if (decodeString("").equals(owner.typeCombo.getSelectedItem())) {
      JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), decodeString(""), StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
      // lastType stays null until a layout has been assigned once, so a first rejected choice
      // remains selected in the combo.
      if(owner.lastType != null) {
         owner.typeCombo.setSelectedItem(owner.lastType);
      }
   } else if(decodeString("").equals(owner.typeCombo.getSelectedItem())) {
      ColumnTypeMapper.assignColumnLayout(tm, owner.modelOf(owner).getColumns());
      // lastType is set to a decoded constant rather than the selected item, and it is what a
      // later rejection restores.
      owner.lastType = decodeString("");
   } else if(decodeString("").equals(owner.typeCombo.getSelectedItem())) {
      ColumnTypeMapper.assignColumnGroups(tm, owner.modelOf(owner).getColumns());
      owner.lastType = decodeString("");
   }
      }
      owner.refreshSelection(owner);
      ObjectEditor om = owner.modelOf(owner);
      // The combo is read again after a possible reset, so a rejected choice stores the restored
      // type as the target name, not the rejected one.
      om.setTargetName(owner.typeCombo.getSelectedItem());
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
case 0: key = 9; break;
case 1: key = 23; break;
case 2: key = 13; break;
case 3: key = 73; break;
default: key = 17; break;
}
cA[i] = (char) (cA[i] ^ key);
i++;
}

return cA;
}
}
