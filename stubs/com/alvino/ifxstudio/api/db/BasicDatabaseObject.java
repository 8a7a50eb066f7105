/* Stand-in for the host studio's BasicDatabaseObject (not the real host). */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;

/* Types: 1 table, 4 view, 12 synonym, 10 database, 101 folder listing the objects of type getID(). */
public class BasicDatabaseObject extends AbstractStudioNode implements DatabaseObject {
    private DatabaseAccessor accessor;
    private String owner;
    private String name;
    private String database;
    private int type;
    private int id;

    public BasicDatabaseObject(DatabaseAccessor accessor, String owner, String name) {
        this(accessor, owner, name, 0, 0);
    }

    public BasicDatabaseObject(DatabaseAccessor accessor, String owner, String name, int type, int id) {
        this.accessor = accessor;
        this.owner = owner;
        this.name = name;
        this.database = accessor == null ? null : accessor.getDatabase();
        this.type = type;
        this.id = id;
    }

    public DatabaseAccessor getAccessor() {
        return this.accessor;
    }

    public String getDatabase() {
        return this.database;
    }

    public int getID() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getOwner() {
        return this.owner;
    }

    public int getType() {
        return this.type;
    }

    public String getTypeDescription() {
        return this.type == 101 ? describe(this.id) + "s" : describe(this.type);
    }

    private static String describe(int type) {
        return type == 1 ? "Table" : type == 4 ? "View" : type == 12 ? "Synonym" : type == 10 ? "Database" : "Object";
    }

    public Icon getIcon() {
        return this.getIcon(0);
    }

    public String getCaption() {
        return this.type == 101 ? this.getTypeDescription() : this.name;
    }

    public String getSpecification() {
        return this.owner == null ? this.name : this.owner + "." + this.name;
    }

    public boolean allowsChildren() {
        return this.type == 10 || this.type == 101;
    }

    public StudioNodeFilter getFilter() {
        return this.allowsChildren() ? new InformixStudioNodeFilter(this) : null;
    }

    public StudioNode[] getChildren(boolean forceRefresh) {
        if (!this.allowsChildren() || this.accessor == null) return null;
        try {
            DatabaseObject[] all = this.accessor.getTables(forceRefresh);
            if (this.type == 10) return all;
            List<StudioNode> list = new ArrayList<>();
            for (DatabaseObject o : all) {
                if (o.getType() == this.id) list.add(o);
            }
            return list.toArray(new StudioNode[0]);
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String toString() {
        return this.getSpecification();
    }
}
