/* Stand-in for the host studio's AbstractStudioNode (not the real host). */
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import java.util.HashMap;
import java.util.Map;
import javax.swing.Icon;

public abstract class AbstractStudioNode implements StudioNode {
    protected Map<Object, Object> properties = new HashMap<>();
    protected int flags;

    public AbstractStudioNode() {
    }

    public String getSpecification() {
        return this.getCaption();
    }

    public String getCaption() {
        return null;
    }

    public StudioNodeFilter getFilter() {
        return null;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public StudioAction[] getCustomActions() {
        return null;
    }

    public StudioNode[] refresh(StudioNode[] children, int type) {
        return this.getChildren(true);
    }

    public int processEvent(NodeEvent e) throws Exception {
        return 0;
    }

    public Icon getIcon(int iconType) {
        return null;
    }

    public boolean allowsChildren() {
        return false;
    }

    public StudioNode[] getChildren(boolean forceRefresh) {
        return null;
    }

    public Class getDocumentClass(int mode) {
        return null;
    }

    public boolean isActionSupported(int actionCode) {
        return false;
    }

    public boolean isActionEnabled(int actionCode) {
        return false;
    }

    public int performCustomAction(CustomActionEvent e) {
        return 0;
    }

    public Object getProperty(Object key) {
        return this.properties.get(key);
    }

    public void putProperty(Object key, Object value) {
        this.properties.put(key, value);
    }
}
