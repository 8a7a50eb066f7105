/*
 * Opens editors for model objects. Each showEditor overload wraps its argument in the matching
 * editor panel and passes it to show, which displays it in a DocumentDialog over the given frame.
 * The TableModel2 and Order panels are built inside a try, and a SQLException there is reported in
 * an error dialog instead of opening an editor. The RoutineModel overload builds no panel and only
 * shows a message.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.RoutineModel;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.sql.SQLException;

import javax.swing.JFrame;

public class Dialogs
{  
  public static void showEditor(JFrame frame, DatabaseSessionContext context, Book book)
  {
    // Unlike the TableModel2 and Order overloads, this one catches nothing around building the
    // panel.
    show(frame, new RecordEditorPanel(book, context));
  }

  public static void showEditor(JFrame frame, DatabaseSessionContext context, TableModel2 tableModel)
  {
    try
    {
      show(frame, new SpinEditorPanel(tableModel, context));
    }
    catch (SQLException e)
    {
      // The error dialog is parented to the studio's current frame, not to the frame argument.
      NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());
    }
  }

  public static void showEditor(JFrame frame, DatabaseSessionContext context, Order order)
  {
    try
    {
      show(frame, new ComboEditorPanel(order, context));
    }
    catch (SQLException e)
    {
      NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());
    }
  }

  public static void showEditor(JFrame frame, DatabaseSessionContext context, Section section)
  {
    show(frame, new TableEditorPanel(section, context));
  }

  public static void showEditor(JFrame frame, DatabaseSessionContext context, RoutineModel model)
  {
    // No editor panel is built for a RoutineModel; only a decoded message is shown on the current
    // frame.
    NarrowOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), decode(""));
  }
  
  // Opens the object's editor in a modal document dialog
  private static void show(JFrame frame, DocumentContent content)
  {
    try
    {
      // Any exception from building or showing the dialog is printed to standard error and not
      // rethrown, so callers cannot tell that it failed.
      new DocumentDialog(frame, content).setVisible(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // XOR-decodes a scrambled string literal with a five-value key.
  private static String decode(final String s) {
    final char[] c = s.toCharArray();
    final int i = c.length;
    int y = 0;
    while (y < i) {
      final char c2 = c[y];
      // Each character's key is picked by index modulo 5; for example, index 5 reuses the case 0
      // key.
      switch (y % 5) {
        case 0: c[y] = (char)(c2 ^ 103); break;
        case 1: c[y] = (char)(c2 ^ 90); break;
        case 2: c[y] = (char)(c2 ^ 52); break;
        case 3: c[y] = (char)(c2 ^ 33); break;
        default: c[y] = (char)(c2 ^ 30); break;
      }
      y++;
    }
    return new String(c);
  }

  public static final String EMPTY_TEXT = "";
}
