/* Stand-in for the host studio's PanelDocument (not the real host). */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class PanelDocument extends JPanel {
    public PanelDocument() {
    }

    public abstract void loadObject(StudioNode node, int mode) throws Exception;

    public JComponent getJComponent() {
        return this;
    }
}
