/*
 * Wraps one job event and its run page as a Runnable whose run passes both to
 * JobRunPage.handleEventOf, so the handling can be queued.
 */
package com.alvino.hpl.wizard;

import com.alvino.ifxstudio.api.workspace.JobEvent;

class JobEventTask implements Runnable {

    private final JobRunPage owner;
    private final JobEvent event;

    JobEventTask(JobRunPage owner, JobEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        JobRunPage.handleEventOf(this.owner, this.event);
    }
}
