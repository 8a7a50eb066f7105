/* Stand-in for the host studio's StudioApplication (not the real host). */
package com.alvino.ifxstudio.api.workspace;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class StudioApplication {
    private static final StudioApplication application = new StudioApplication();
    // global properties: the module map (key set by studio.moduleMapKey) is a plain Map; no StudioAction is ever published
    private static final Map<String, Object> properties = new HashMap<>();
    private static StudioWorkspace currentWorkspace;
    private final List<ApplicationListener> listeners = new ArrayList<>();

    static {
        properties.put(System.getProperty("studio.moduleMapKey", ""), new HashMap<Object, Object>());
    }

    public static StudioApplication getApplication() {
        return application;
    }

    public void addApplicationListener(ApplicationListener l) {
        this.listeners.add(l);
    }

    public void fireWorkspaceCreated(StudioWorkspace workspace) {
        for (ApplicationListener l : new ArrayList<>(this.listeners)) {
            l.workspaceCreated(workspace);
        }
    }

    public void fireWorkspaceClosing(StudioWorkspace workspace) {
        for (ApplicationListener l : new ArrayList<>(this.listeners)) {
            l.workspaceClosing(workspace);
        }
    }

    public static void allowPrinting() {
    }

    public static ActionListener createHelpEventListener() {
        return e -> JOptionPane.showMessageDialog(getCurrentFrame(), "No help in the stand-in studio.", getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    public static void assignHelpTopicID(JButton button, String topic) {
    }

    public static JFrame getCurrentFrame() {
        return currentWorkspace == null ? null : currentWorkspace.getFrame();
    }

    public static StudioWorkspace getCurrentWorkspace() {
        return currentWorkspace;
    }

    public static void setCurrentWorkspace(StudioWorkspace workspace) {
        currentWorkspace = workspace;
    }

    public static Object getProperty(String name) {
        return properties.get(name);
    }

    public static String getTitle() {
        return "Studio (stand-in)";
    }
}
