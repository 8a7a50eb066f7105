/*
 * Node task that behaves exactly like EditNodesTask and keeps its default method code 3, since its
 * constructor only delegates.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

class PrimaryModeNodesTask extends EditNodesTask {
    PrimaryModeNodesTask(DatabaseObjectActions owner, ExtensionLibrary library, StudioNode[] nodes) {
        super(owner, library, nodes);
    }
}
