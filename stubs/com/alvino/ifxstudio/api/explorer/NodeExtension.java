/* Stand-in for the host studio's NodeExtension (not the real host). */
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import javax.swing.Icon;

public interface NodeExtension {
    boolean matchNode(StudioNode node);

    StudioAction[] getCustomActions(StudioNode node);

    boolean isActionSupported(StudioNode node, int actionCode);

    boolean isActionEnabled(StudioNode node, int actionCode);

    Icon getIcon(StudioNode node, Icon defaultIcon, int iconType);

    int performCustomAction(StudioNode node, CustomActionEvent e);

    Class getDocumentClass(int mode);
}
