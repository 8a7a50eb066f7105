/* Stand-in for the host studio's MultiObjectActionProcessor (not the real host). */
package com.alvino.ifxstudio.api.action;

import com.alvino.ifxstudio.api.explorer.StudioNode;

public interface MultiObjectActionProcessor {
    StudioAction[] getMultiObjectActions();

    boolean isMultiObjectActionSupported(int actionCode, StudioNode[] nodes);

    boolean isMultiObjectActionEnabled(int actionCode, StudioNode[] nodes);

    int performMultiObjectAction(int actionCode, StudioNode[] nodes);
}
