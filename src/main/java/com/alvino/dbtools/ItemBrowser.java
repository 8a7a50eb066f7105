/*
 * Loads and caches the column list for the object stored in a SelectionItem. For a FolderItem it
 * prepares the body on the item's accessor and builds columns from the statement metadata. For any
 * other DatabaseObject it asks the accessor for the table metadata, and for anything else it uses
 * an empty list. Until load succeeds, isLoaded reports false and getColumns gives an empty array.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.sql.ResultSetMetaData;

class ItemBrowser {
    private SelectionItem item;
    private TEColumn[] columns;

    ItemBrowser(SelectionItem item) {
        this.item = item;
    }

    public boolean isLoaded() {
        return this.columns != null;
    }

    // Reads the columns of the selected object, or of the result of the selected script
    public void load() throws Exception {
        Object object = this.item.getProperty(SelectionItem.objectKey);
        if (object instanceof FolderItem) {
            DatabaseAccessor accessor = ((FolderItem)object).getAccessor();
            // The statement is only prepared, not executed, so the column shape comes from the
            // driver's metadata.
            ResultSetMetaData meta = accessor.prepare(((FolderItem)object).getBody()).getPreparedStatement().getMetaData();
            TEColumn[] list = new TEColumn[meta.getColumnCount()];
            for (int i = 0; i < list.length; i++) {
                // JDBC columns are 1-based while the array and the last ColumnDefinition argument
                // are 0-based: result column 3 goes to list[2] with index 2.
                list[i] = new ColumnDefinition(meta.getColumnName(i + 1), ServerStudioUtils.createInformixType(accessor, meta, i + 1), i);
            }
            this.columns = list;
        } else if (object instanceof DatabaseObject) {
            this.columns = ((DatabaseObject)object).getAccessor().getTableMetaData((DatabaseObject)object).getColumnList();
        } else {
            // Still counts as loaded, with nothing to browse.
            this.columns = new TEColumn[0];
        }
    }

    public int getColumnCount() {
        return this.getColumns().length;
    }

    public TEColumn[] getColumns() {
        // Returns a fresh empty array on each call before load, so callers never receive null.
        return this.columns != null ? this.columns : new TEColumn[0];
    }

    public boolean isEditable() {
        return this.item.isFile();
    }
}
