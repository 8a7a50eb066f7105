/*
 * Contract for editable document text: title, description, saving a new description, resetting,
 * and the owning session context.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.explorer.DatabaseSessionContext;

public interface DocumentContent {
    String getTitle();

    String getDescription();

    void save(String description) throws Exception;

    void reset();

    DatabaseSessionContext getNode();
}
