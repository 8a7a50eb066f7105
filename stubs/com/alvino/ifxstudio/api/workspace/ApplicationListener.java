/* Stand-in for the host studio's ApplicationListener (not the real host). */
package com.alvino.ifxstudio.api.workspace;

public interface ApplicationListener {
    void workspaceCreated(StudioWorkspace workspace);

    void workspaceClosing(StudioWorkspace workspace);

    void applicationEventPerformed(StudioApplicationEvent event) throws StudioApplicationException;
}
