/*
 * Abstract base for persisted model objects that carry one integer id. getId, getSlot,
 * getRecordId, getGroupId and getValue all return that id, and the no-argument constructor sets it
 * to -1. Subclasses supply delete.
 */
package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class BaseEntity {
    protected int entityId;

    public BaseEntity() {
        this.entityId = -1;
    }

    public BaseEntity(int entityId) {
        this.entityId = entityId;
    }

    public int getId() {
        return this.entityId;
    }

    public int getSlot() {
        return this.entityId;
    }

    public int getRecordId() {
        return this.entityId;
    }

    public int getGroupId() {
        return this.entityId;
    }

    public int getValue() {
        // Goes through getRecordId, so a subclass that overrides getRecordId changes getValue too.
        return this.getRecordId();
    }

    public abstract void delete(Connection conn) throws SQLException;
}
