/* Stand-in for the host studio's StudioWorkspace (not the real host). */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import javax.swing.JFrame;
import javax.swing.JMenu;

public interface StudioWorkspace {
    JFrame getFrame();

    JMenu getTopMenuItem(String name);

    PanelDocument getPropertiesDocument();

    void addDocument(PanelDocument document);

    void invokeObjectEditor(StudioNode node, int mode);

    void invokeObjectProperties(StudioNode node);
}
