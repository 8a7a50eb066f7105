/* Stand-in for the host studio's JobEvent (not the real host). */
package com.alvino.ifxstudio.api.workspace;

public class JobEvent {
    private final JobProcessor processor;
    private int flags;

    public JobEvent(JobProcessor processor) {
        this.processor = processor;
    }

    public JobProcessor getProcessor() {
        return this.processor;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
