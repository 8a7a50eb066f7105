/*
 * Runnable that passes the owner of a QueryThread to DatabaseSwitchDialog.completeSwitch when it
 * runs.
 */
package com.alvino.hpl.explorer;

class QueryDoneTask implements Runnable {
    private final QueryThread holder;

    QueryDoneTask(QueryThread holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        DatabaseSwitchDialog.completeSwitch(QueryThread.getOwner(holder));
    }
}
