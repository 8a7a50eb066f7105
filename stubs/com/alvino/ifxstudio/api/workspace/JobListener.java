/* Stand-in for the host studio's JobListener (not the real host). */
package com.alvino.ifxstudio.api.workspace;

public interface JobListener {
    void jobChanged(JobEvent e);
}
