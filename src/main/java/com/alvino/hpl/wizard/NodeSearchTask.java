/*
 * Binds a source page and a node filter into a Runnable whose run calls searchNodes with that
 * filter, so the search can be scheduled.
 */
package com.alvino.hpl.wizard;

import com.alvino.ifxstudio.util.InformixStudioNodeFilter;

class NodeSearchTask implements Runnable {

    private final ObjectSourcePage owner;
    private final InformixStudioNodeFilter filter;

    NodeSearchTask(ObjectSourcePage owner, InformixStudioNodeFilter filter) {
        this.owner = owner;
        this.filter = filter;
    }

    public void run() {
        this.owner.searchNodes(this.filter);
    }
}
