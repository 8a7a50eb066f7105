/*
 * Same node task as EditNodesTask, but it invokes library method 4 instead of 3, set once the
 * super constructor has returned.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

class InspectNodesTask extends EditNodesTask {
    InspectNodesTask(DatabaseObjectActions owner, ExtensionLibrary library, StudioNode[] nodes) {
        super(owner, library, nodes);
        this.code = 4;
    }
}
