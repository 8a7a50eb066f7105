/*
 * Holds the menu actions for the two database wizard steps, the database switch and the database
 * drop, together with their icons, and routes action codes to the wizard. The icons are static
 * fields declared before the actions, because static initialisers run in source order and an icon
 * declared later would still be null when an action was built. handleAction sends code 494502 to
 * wizard step 2 and 494503 to step 1 and returns 1; any other code returns 0.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.util.IconLoader;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import com.alvino.hpl.util.StringDecoder;
import com.alvino.hpl.wizard.DatabaseWizard;

/**
 * The StudioActions.decode calls resolve to the private method below, not to anything inherited
 * from StringDecoder.
 */
public final class StudioActions extends StringDecoder {
  
  static public Icon startIcon = ModuleIconLoader.loadIcon(StudioActions.decode(""));
  static public Icon stopIcon = ModuleIconLoader.loadIcon(StudioActions.decode(""));
  static public Icon refreshIcon = ModuleIconLoader.loadIcon(StudioActions.decode(""));
  /**
   * The help icon comes from the shared IconLoader, while the three icons above come from
   * ModuleIconLoader.
   */
  static public Icon helpIcon = IconLoader.getIcon(
    StudioActions.decode("")
  );
  
  static public final StudioAction step2Action = new StudioAction(
      494502, StudioActions.decode(""),
      StudioActions.decode(""),
      null, stopIcon, (KeyStroke)null
  );
  
  /**
   * Returns 1 when it handled the code and 0 otherwise, so a caller can pass the code on to other
   * handlers. For example, 494503 opens the wizard with argument 1.
   */
  static public int handleAction(int m) {
    switch(m) {
      case 494502:
        DatabaseWizard.openWizard(2);
        return 1;
        
      case 494503:
        DatabaseWizard.openWizard(1);
        return 1;
    }
    return 0;
  }
  
  /**
   * Built after startIcon, which comes earlier in the file, so the icon is already loaded; its
   * code 494503 is the one handleAction sends to step 1.
   */
  static public final StudioAction step1Action = new StudioAction(
      494503, StudioActions.decode(""),
      StudioActions.decode(""),
      null, startIcon, (KeyStroke)null
  );
  
  /**
   * Code 494504 has no case in handleAction, so it returns 0 there.
   */
  static public final StudioAction switchDatabaseAction = new StudioAction(
      494504, StudioActions.decode(""),
      StudioActions.decode(""),
      null, refreshIcon, (KeyStroke)null
  );
  
  static public final StudioAction dropDatabaseAction = new StudioAction(
      494505, StudioActions.decode(""),
      StudioActions.decode(""),
      null, helpIcon, (KeyStroke)null
  );

  /**
   * Same in-place positional XOR as the other decoders, with this class's own five key values.
   */
  private static final String decode(String key) {
    char aa[] = key.toCharArray();
    char[] cs3 = aa;
    int cds = 0;
    int ld = aa.length;
    // XOR with a five-value repeating key
    while (cds < ld) {
      switch (cds % 5) {
        case 0:
          aa[cds] = (char)(cs3[cds]^0x22);
          break;
        case 1:
          aa[cds] = (char)(cs3[cds]^0x53);
          break;
        case 2:
          aa[cds] = (char)(cs3[cds]^0x31);
          break;
        case 3:
          aa[cds] = (char)(cs3[cds]^0x23);
          break;
        default:
          aa[cds] = (char)(cs3[cds]^0x32);
          break;
      }
      ++cds;
    }
    return new String(cs3);
  }
}
