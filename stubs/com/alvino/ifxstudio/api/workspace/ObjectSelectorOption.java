/* Stand-in for the host studio's ObjectSelectorOption (not the real host). */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.StudioNode;

public class ObjectSelectorOption {
    private final StudioNode parent;
    private final StudioNode selectableObject;

    public ObjectSelectorOption(StudioNode parent, StudioNode selectableObject) {
        this.parent = parent;
        this.selectableObject = selectableObject;
    }

    public StudioNode getParent() {
        return this.parent;
    }

    public StudioNode getSelectableObject() {
        return this.selectableObject;
    }
}
