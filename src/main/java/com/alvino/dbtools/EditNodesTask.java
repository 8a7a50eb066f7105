/*
 * Runnable that passes its node array, wrapped as the single argument, to the extension library
 * method chosen by an integer code, with the owner as the last argument.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

class EditNodesTask implements Runnable {
    private final DatabaseObjectActions owner;
    private final ExtensionLibrary library;
    private final StudioNode[] nodes;
    /**
     * Method selector for invokeMethod; InspectNodesTask overwrites it with 4 after this
     * constructor runs.
     */
    int code = 3;

    EditNodesTask(DatabaseObjectActions owner, ExtensionLibrary library, StudioNode[] nodes) {
        this.owner = owner;
        this.library = library;
        this.nodes = nodes;
    }

    public void run() {
        // A null library makes the task do nothing, and any Throwable from the call is printed and
        // swallowed so it does not escape run.
        if (this.library != null) {
            try {
                this.library.invokeMethod(this.code, new Object[]{this.nodes}, this.owner);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
