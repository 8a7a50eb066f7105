/*
 * Background thread that performs a database switch for a DatabaseSwitchDialog through the
 * dialog's static helpers. It first notifies the dialog, then stores the result of doSwitchFor as
 * the fallback session. Any Throwable is recorded as the worker error instead. In every case it
 * clears the dialog's worker reference and then posts a QueryDoneTask to the Swing event thread.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.db.DatabaseSession;

import javax.swing.SwingUtilities;

class QueryThread extends Thread {

  private final DatabaseSession session;
  private final boolean useProfile, force;
  private final DatabaseSwitchDialog owner;
  private final String space;
  
  QueryThread(
      DatabaseSwitchDialog owner, String name, 
      DatabaseSession session, String space, boolean useProfile, boolean force
  ) {
    super(name);
    this.owner = owner;
    this.session = session;
    this.space = space;
    this.useProfile = useProfile;
    this.force = force;
  }
  
  public void run() {
    try {
      DatabaseSwitchDialog.notifyWorkerDone(owner);
      DatabaseSwitchDialog.setFallbackSession(owner, DatabaseSwitchDialog.doSwitchFor(owner, session, space, useProfile, force));
    } catch(Throwable t) {
      DatabaseSwitchDialog.setWorkerError(owner, t);
    } finally {
      DatabaseSwitchDialog.setWorker(owner, null);
      // This is posted after the worker reference is cleared, so the task runs on the event thread
      // once the result or error has been stored.
      SwingUtilities.invokeLater(new QueryDoneTask(this));
    }
  }

  /**
   * Static accessor that gives the done task access to the dialog that owns this thread.
   */
  static DatabaseSwitchDialog getOwner(QueryThread thread) {
    return thread.owner;
  }
}
