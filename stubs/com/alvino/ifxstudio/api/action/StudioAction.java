/* Stand-in for the host studio's StudioAction (not the real host). */
package com.alvino.ifxstudio.api.action;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class StudioAction extends AbstractAction {
    private final int code;
    private boolean forToolbar;

    public StudioAction(int code, String name, String shortDescription, String longDescription, Icon icon, KeyStroke accelerator) {
        super(name, icon);
        this.code = code;
        this.putValue(SHORT_DESCRIPTION, shortDescription);
        this.putValue(LONG_DESCRIPTION, longDescription);
        this.putValue(ACCELERATOR_KEY, accelerator);
    }

    public int getCode() {
        return this.code;
    }

    public void setForToolbar(boolean b) {
        this.forToolbar = b;
    }

    public void actionPerformed(ActionEvent e) {
    }
}
