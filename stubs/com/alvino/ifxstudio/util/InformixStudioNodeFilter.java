/* Stand-in for the host studio's InformixStudioNodeFilter (not the real host). */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import java.util.ArrayList;
import java.util.List;

public class InformixStudioNodeFilter implements StudioNodeFilter {
    private final StudioNode parent;

    public InformixStudioNodeFilter(StudioNode parent) {
        this.parent = parent;
    }

    /* The database objects among the parent's children. */
    public StudioNode[] getAllNodeObjects() {
        return this.match(null);
    }

    /* Those whose name or owner.name is the given name, ignoring case. */
    public StudioNode[] getMatchingNodesByName(String name) {
        return this.match(name);
    }

    private StudioNode[] match(String name) {
        List<StudioNode> list = new ArrayList<>();
        StudioNode[] children = this.parent == null ? null : this.parent.getChildren(false);
        for (int i = 0; children != null && i < children.length; ++i) {
            if (!(children[i] instanceof DatabaseObject)) continue;
            DatabaseObject o = (DatabaseObject) children[i];
            if (name == null || name.equalsIgnoreCase(o.getName()) || name.equalsIgnoreCase(o.getSpecification())) list.add(o);
        }
        return list.toArray(new StudioNode[0]);
    }
}
