package com.alvino.hpl.wizard;

import java.util.TimerTask;

// Tells the job's listeners once a second that the job goes on, so that its elapsed time is shown.
class JobTimerTask extends TimerTask {

    private final ProcessJob owner;

    JobTimerTask(ProcessJob owner, WizardPlaceholder token) {
        this.owner = owner;
    }

    public void run() {
        this.owner.notifyJobChanged(4);
    }
}
