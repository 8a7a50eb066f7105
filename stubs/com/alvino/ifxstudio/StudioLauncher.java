/* Stand-in for the host studio's launcher (not the real host). */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.host.LocalShellLibrary;
import com.alvino.ifxstudio.api.module.StudioModule;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import javax.swing.SwingUtilities;

public class StudioLauncher {
    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(StudioLauncher::start);
    }

    static void start() {
        StudioFrame frame = new StudioFrame();
        StudioApplication.setCurrentWorkspace(frame);
        DatabaseSession session = ConnectionManager.connect(null, null);
        ExtensionManager.registerLibrary(new LocalShellLibrary());
        String name = System.getProperty("studio.module", "com.alvino.hpl.explorer.Module");
        try {
            ((StudioModule) Class.forName(name).getDeclaredConstructor().newInstance()).loaded();
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            System.err.println("Module " + name + " is not available, the host starts alone: " + e);
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
        }
        frame.setExplorer(new ExplorerTree(session));
        StudioApplication.getApplication().fireWorkspaceCreated(frame);
        frame.setVisible(true);
    }
}
