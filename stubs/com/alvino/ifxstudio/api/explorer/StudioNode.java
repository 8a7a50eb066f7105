/* Stand-in for the host studio's StudioNode (not the real host). */
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import javax.swing.Icon;

public interface StudioNode {
    String getSpecification();

    String getCaption();

    StudioNodeFilter getFilter();

    int getFlags();

    StudioAction[] getCustomActions();

    StudioNode[] refresh(StudioNode[] children, int type);

    int processEvent(NodeEvent e) throws Exception;

    Icon getIcon(int iconType);

    boolean allowsChildren();

    StudioNode[] getChildren(boolean forceRefresh);

    Class getDocumentClass(int mode);

    boolean isActionSupported(int actionCode);

    boolean isActionEnabled(int actionCode);

    int performCustomAction(CustomActionEvent e);

    Object getProperty(Object key);

    void putProperty(Object key, Object value);
}
