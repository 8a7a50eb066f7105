/* Stand-in for the host studio's StudioAction (not the real host). */
package com.alvino.ifxstudio.api.action;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class StudioAction extends AbstractAction {
    private final int code;
    private boolean forToolbar;

    public StudioAction(int code, String text1, String text2, String text3, Icon icon, KeyStroke accelerator) {
        super(text1, icon);
        this.code = code;
        this.putValue(SHORT_DESCRIPTION, text2);
        this.putValue(LONG_DESCRIPTION, text3);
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
