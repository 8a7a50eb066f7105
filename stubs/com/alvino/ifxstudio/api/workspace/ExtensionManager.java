/* Stand-in for the host studio's ExtensionManager (not the real host). */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.ExplorerExtension;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionManager {
    private static final Map<String, ExtensionLibrary> libraries = new HashMap<>();
    private static final List<ExplorerExtension> explorerExtensions = new ArrayList<>();
    private static final List<NodeExtension> nodeExtensions = new ArrayList<>();

    public static synchronized void registerLibrary(ExtensionLibrary library) {
        libraries.put(library.getLibraryID(), library);
    }

    public static synchronized ExtensionLibrary getLibrary(String id) {
        return libraries.get(id);
    }

    public static synchronized void addExplorerExtension(ExplorerExtension e) {
        explorerExtensions.add(e);
    }

    public static synchronized void addNodeExtension(NodeExtension e) {
        nodeExtensions.add(e);
    }

    public static synchronized ExplorerExtension[] getExplorerExtensions() {
        return explorerExtensions.toArray(new ExplorerExtension[0]);
    }

    public static synchronized NodeExtension[] getNodeExtensions() {
        return nodeExtensions.toArray(new NodeExtension[0]);
    }
}
