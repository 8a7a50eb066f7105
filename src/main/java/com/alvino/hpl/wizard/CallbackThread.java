package com.alvino.hpl.wizard;

import javax.swing.SwingUtilities;

// Runs the end-of-run command off the event thread, then puts back the status text and resets the page on it.
class CallbackThread extends Thread {

    private final JobRunPage owner;
    private final Runnable command;
    private final String text;

    CallbackThread(JobRunPage owner, Runnable command, String text) {
        this.owner = owner;
        this.command = command;
        this.text = text;
    }

    public void run() {
        if (SwingUtilities.isEventDispatchThread()) {
            this.owner.progressView.updateStatus(this.text, null);
            JobRunPage.resetStateOf(this.owner);
            return;
        }
        try {
            this.command.run();
        } finally {
            SwingUtilities.invokeLater(this);
        }
    }
}
