package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.db.DatabaseSession;

import javax.swing.SwingUtilities;

class QueryThread extends Thread {

  private final DatabaseSession session;
  private final boolean withHeader, readOnly;
  private final DatabaseSwitchDialog owner;
  private final String query;
  
  QueryThread(
      DatabaseSwitchDialog owner, String name, 
      DatabaseSession session, String query, boolean header, boolean readOnly
  ) {
    super(name);
    this.owner = owner;
    this.session = session;
    this.query = query;
    this.withHeader = header;
    this.readOnly = readOnly;
  }
  
  public void run() {
    try {
      DatabaseSwitchDialog.notifyWorkerDone(owner);
      DatabaseSwitchDialog.setFallbackSession(owner, DatabaseSwitchDialog.doSwitchFor(owner, session, query, withHeader, readOnly));
    } catch(Throwable t) {
      DatabaseSwitchDialog.setWorkerError(owner, t);
    } finally {
      DatabaseSwitchDialog.setWorker(owner, null);
      SwingUtilities.invokeLater(new QueryDoneTask(this));
    }
  }

  static DatabaseSwitchDialog getOwner(QueryThread thread) {
    return thread.owner;
  }
}
