package com.alvino.hpl.wizard;

// Enables the run page's buttons again once a run has been reset.
class ResetTask implements Runnable {

    private final JobRunPage owner;

    ResetTask(JobRunPage owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.setButtonsEnabled(true);
    }
}
