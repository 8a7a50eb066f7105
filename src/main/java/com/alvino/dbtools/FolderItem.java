/*
 * Database object that carries a statement body together with the accessor and database name
 * needed to run it; the body also goes to the base constructor as its third argument, with null
 * for the other two.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

public class FolderItem extends BasicDatabaseObject {
    private String body;
    private DatabaseAccessor accessor;
    private String database;

    public FolderItem(String body) {
        super(null, null, body);
        this.body = body;
    }

    public String getBody() {
        return this.body;
    }

    public DatabaseAccessor getAccessor() {
        return this.accessor;
    }

    /**
     * ItemBrowser.load prepares the body on this accessor and dereferences it without a check, so
     * it must be set first.
     */
    public void setAccessor(DatabaseAccessor accessor) {
        this.accessor = accessor;
    }

    public String getDatabase() {
        return this.database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    /**
     * Same effect as setDatabase; both write the one database field.
     */
    public void setDatabaseName(String database) {
        this.database = database;
    }
}
