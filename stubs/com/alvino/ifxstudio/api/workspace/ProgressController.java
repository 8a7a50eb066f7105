/* Stand-in for the host studio's ProgressController (not the real host). */
package com.alvino.ifxstudio.api.workspace;

public interface ProgressController {
    void setProgressLimit(int limit);

    void setProgress(int progress);

    void setProgressStatus(Object status);

    boolean cancelRequested();
}
