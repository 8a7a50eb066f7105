/* Stand-in for the host studio's DatabaseObject (not the real host). */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import javax.swing.Icon;

public interface DatabaseObject extends StudioNode {
    DatabaseAccessor getAccessor();

    String getDatabase();

    int getID();

    String getName();

    String getOwner();

    int getType();

    String getTypeDescription();

    Icon getIcon();
}
