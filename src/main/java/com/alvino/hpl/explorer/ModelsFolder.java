/*
 * Explorer tree folder for one Document. It lists, as ViewNode children, the sections of the
 * owner's model whose width equals the document's id. It offers a single custom action that opens
 * the editor dialog on a new section. The constructor publishes column names, tooltips and
 * renderers as node properties for the table view. The first column shows the view icon and the
 * second uses the default renderer.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

import com.alvino.hpl.editor.Dialogs;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.Section;

public class ModelsFolder
  extends DatabaseNode {

  /**
   * Shared by every instance; getIcon returns the expanded icon for state 2 and the collapsed icon
   * for any other state.
   */
  static Icon
    collapsedIcon = ModuleIconLoader.loadIcon(decode("")),
    expandedIcon = ModuleIconLoader.loadIcon(decode(""));

  // Custom Actions...
  static StudioAction[] customActions = {
    new StudioAction(
      NEW_ACTION_CODE,
      decode(""), 
      decode(""), 
      null, ViewNode.icon, (KeyStroke)null
    ),
  };

  /**
   * The document this folder belongs to; its id decides which sections become children.
   */
  private Document modelNode;

  static String[] columnNames    = {decode(""),     decode("")};
  static String[] columnTips     = {decode(""),    decode("")};
  
  /**
   * One renderer per column, in the same order as columnNames; a null entry leaves that column to
   * the table's default renderer.
   */
  private TableCellRenderer[] cellRenderers = new TableCellRenderer[] {
    new IconTableCellRenderer(ViewNode.icon), 
    null
  };

  public ModelsFolder(DatabaseSessionContext base, Document mInfo) {
    super(base, 64, decode(""));
    this.modelNode = mInfo;
    this.putProperty(decode(""), columnNames);
    this.putProperty(decode(""), columnTips);
    this.putProperty(decode(""), cellRenderers);
  }

  /**
   * Sections are read from the owner's model through getOrLoadModel. A section is added only when
   * its width equals the document id; for example, document id 3 keeps the sections with width 3.
   * An exception is printed and ends the loop, and children added before it stay in place.
   */
  protected void loadChildren(boolean recache) {
    super.owner.getConnection();
    try {
      Section[] draws = super.owner.getOrLoadModel().getSections();
      for (int i = 0, len = draws.length; i < len; i++) {
        Section dinfo = draws[i];
        if (dinfo.getWidth() == this.modelNode.getId()) 
          children.add(new ViewNode(super.owner, this.modelNode, dinfo));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  // Overridden...
  public Icon getIcon(int state) {
    return state == 2 ? expandedIcon : collapsedIcon;
  }

  /**
   * For NEW_ACTION_CODE this opens the editor on a fresh Section and returns 1 even when the
   * dialog throws, because the exception is only printed. Every other code is passed to
   * DatabaseNode.
   */
  public int performCustomAction(CustomActionEvent e) {
    switch(e.getActionCode()) {
      case  NEW_ACTION_CODE: {
        try {
          Section dinfo = new Section(); 
          Dialogs.showEditor(StudioApplication.getCurrentFrame(), super.owner, dinfo);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
        return 1;
      }
    }
    return super.performCustomAction(e);
  }

  /**
   * Returns the shared static array itself, not a copy, so a caller that changes it changes it for
   * every folder.
   */
  public StudioAction[] getCustomActions() {
    return customActions;
  }
  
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
          aa[cds] = (char)(cs3[cds]^0x19);
          break;
        case 1:
          aa[cds] = (char)(cs3[cds]^0x48);
          break;
        case 2:
          aa[cds] = (char)(cs3[cds]^0x59);
          break;
        case 3:
          aa[cds] = (char)(cs3[cds]^0x70);
          break;
        default:
          aa[cds] = (char)(cs3[cds]^0x11);
          break;
      }
      ++cds;
    }
    return new String(cs3);
  }
}
