package com.alvino.hpl.wizard;

import java.util.List;

// Drops the definitions that were only written for a run.
class CompletionTask implements Runnable {

    private final JobRunPage owner;
    private final List<Object> items;

    CompletionTask(JobRunPage owner, List<Object> items) {
        this.owner = owner;
        this.items = items;
    }

    public void run() {
        JobRunPage.removeItemsOf(this.owner, this.items);
    }
}
