package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class BaseEntity {
    protected int c;

    public BaseEntity() {
        this.c = -1;
    }

    public BaseEntity(int c) {
        this.c = c;
    }

    public int getId() {
        return this.c;
    }

    public int getSlot() {
        return this.c;
    }

    public int getRecordId() {
        return this.c;
    }

    public int getGroupId() {
        return this.c;
    }

    public int getValue() {
        return this.getRecordId();
    }

    public abstract void delete(Connection conn) throws SQLException;
}
