package com.alvino.hpl.explorer;

class ShowDialogTask implements Runnable {
    private final QueryThread holder;

    ShowDialogTask(QueryThread holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        DatabaseSwitchDialog.showDialog(QueryThread.getOwner(holder));
    }
}
