/* Stand-in for the host studio's ExplorerExtension (not the real host). */
package com.alvino.ifxstudio.api.explorer;

public interface ExplorerExtension {
    String getDescription();

    boolean matchExplorer(StudioExplorer explorer);

    boolean matchNode(StudioNode node);

    StudioNode[] overrideChildren(StudioNode node, StudioNode[] children);

    StudioNode overrideNode(StudioNode node);
}
