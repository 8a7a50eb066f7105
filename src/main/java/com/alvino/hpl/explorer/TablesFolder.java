/*
 * Explorer tree folder for one Document that lists its tables as TableNode children and supports a
 * refresh action and a new-table action. Children are the categories of the owner's model whose
 * key equals the document id. When a refresh is requested, the whole model is first reloaded from
 * the connection. Four column headers, tips and renderers are published as node properties, and
 * only the first column is drawn with the table icon.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.sql.Connection;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

import com.alvino.hpl.editor.Dialogs;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.Order;

public class TablesFolder
  extends DatabaseNode {

  static Icon
    collapsedIcon = ModuleIconLoader.loadIcon(decode("")),
    expandedIcon  = ModuleIconLoader.loadIcon(decode(""));

  // Custom Actions...
  static StudioAction[] customActions = {
    new StudioAction(
      NEW_ACTION_CODE,
      decode(""), 
      decode(""), 
      null, TableNode.icon, (KeyStroke)null
    ),
  };

  /**
   * Two parallel four-element arrays in one declaration; each index gives one column's header and
   * its tooltip.
   */
  static String[] columnNames    = {decode(""), decode(""), decode(""), decode("")},
                  columnTips     = {decode(""), decode(""), decode(""), decode("")};

  /**
   * The document whose id decides which categories become children.
   */
  Document model;
  /**
   * One entry for each of the four columns; the null entries use the default renderer.
   */
  private TableCellRenderer[] cellRenderers = new TableCellRenderer[] {
    new IconTableCellRenderer(TableNode.icon), 
    null, 
    null,
    null
  };

  public TablesFolder(DatabaseSessionContext base, Document model) {
    super(base, 4, decode(""));
    this.model = model;
    putProperty(decode(""), columnNames);
    putProperty(decode(""), columnTips);
    putProperty(decode(""), cellRenderers);
  }

  /**
   * Without a connection, nothing is added. When recache is true, loadAll reloads the whole model
   * before reading, so a refresh picks up new tables; when false, the cached model is reused. A
   * category with key 5 becomes a child only under a document with id 5. Exceptions are printed
   * and end loading, and children already added stay in place.
   */
  protected void loadChildren(boolean recache) {
    Connection con = super.owner.getConnection();
    try {
      if (con != null) {
        if (recache)
          super.owner.getOrLoadModel().loadAll(con);

        Order[] tables = super.owner.getOrLoadModel().getCategoryArray();
        for (int i = 0, len = tables.length; i < len; i++) {
          Order table = tables[i];
          if (table.getKey() == this.model.getId())
            children.add(new TableNode(super.owner, this.model, table));
        }
      }     
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Overridden...
  public String getTypeDescription() {
    return decode("");
  }
  
  /**
   * Returns the expanded icon for state 2 and the collapsed icon for every other state.
   */
  public Icon getIcon(int state) {
    return state == 2 ? expandedIcon : collapsedIcon;
  }

  /**
   * Action 130 is always enabled here; every other action is left to DatabaseNode.
   */
  public boolean isActionEnabled(int action) {
    switch(action) {
      case 130:
        return true;
    }
    return super.isActionEnabled(action);
  }

  /**
   * Matches isActionEnabled, so action 130 is both offered and enabled.
   */
  public boolean isActionSupported(int action) {
    switch(action) {
      case 130:
        return true;
    }
    return super.isActionSupported(action);
  }

  /**
   * For 130 the explorer refreshes this tree node with argument 0; the new action opens the editor
   * on an Order built with -1. Both return 1. Exceptions from showEditor are not caught here and
   * reach the caller, and other codes go to DatabaseNode.
   */
  public int performCustomAction(CustomActionEvent e) {
    switch(e.getActionCode()) {
      case 130:
        e.getExplorer().refreshTree(e.getTreeNode(), 0);
        return 1;
      
      case  NEW_ACTION_CODE:
        Dialogs.showEditor(
          StudioApplication.getCurrentFrame(), 
          super.owner, new Order(-1)
        );
        return 1;
    }
    return super.performCustomAction(e);
  }

  /**
   * Returns the shared static array itself, so any change a caller makes affects every folder.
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
          aa[cds] = (char)(cs3[cds]^0x3a);
          break;
        case 1:
          aa[cds] = (char)(cs3[cds]^0x40);
          break;
        case 2:
          aa[cds] = (char)(cs3[cds]^0x77);
          break;
        case 3:
          aa[cds] = (char)(cs3[cds]^0x16);
          break;
        default:
          aa[cds] = (char)(cs3[cds]^0x7d);
          break;
      }
      ++cds;
    }
    return new String(cs3);
  }
}
