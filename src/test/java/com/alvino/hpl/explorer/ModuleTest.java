package com.alvino.hpl.explorer;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.dbtools.ConnectionParameterGroup;
import com.alvino.hpl.util.UtilityLibrary;
import com.alvino.ifxstudio.StudioFrame;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import java.util.Arrays;
import javax.swing.JMenuBar;
import org.junit.jupiter.api.Test;

class ModuleTest {

    // As StudioLauncher.start does it: frame, session, Module.loaded(), then the workspace-created event.
    @Test
    void loadsAndAsksTheHostForItsMenu() throws Exception {
        StudioFrame frame = new StudioFrame();
        StudioApplication.setCurrentWorkspace(frame);
        ConnectionManager.connect(null, null);
        int nodeExtensions = ExtensionManager.getNodeExtensions().length;
        int processors = ActionPool.getMultiObjectActionProcessors().length;
        Module module = new Module();
        assertTrue(module.loaded());
        assertSame(module, Module.instance);
        assertTrue(Arrays.stream(ExtensionManager.getExplorerExtensions()).anyMatch(x -> x instanceof SessionExplorerExtension));
        assertTrue(Arrays.stream(ConfigurationManager.getParameterGroups()).anyMatch(g -> g instanceof ConnectionParameterGroup));
        // The library IDs are hidden, so all are one: ExplorerExtensionLibrary takes the ID first, DatabaseObjectActions
        // is then taken as registered (InformixDataEditorModule:37) and never added, and UtilityLibrary ends in the slot.
        assertTrue(ExtensionManager.getLibrary(new ExplorerExtensionLibrary().getLibraryID()) instanceof UtilityLibrary);
        assertEquals(nodeExtensions, ExtensionManager.getNodeExtensions().length);
        assertEquals(processors, ActionPool.getMultiObjectActionProcessors().length);

        StudioApplication.getApplication().fireWorkspaceCreated(frame);
        // installMenus asks for the top menu by a hidden name, which names none of the host's: nothing is inserted.
        JMenuBar bar = frame.getJMenuBar();
        assertEquals(2, bar.getMenuCount());
        assertEquals(2, bar.getMenu(0).getItemCount());
        assertEquals(1, bar.getMenu(1).getItemCount());
        frame.dispose();
    }
}
