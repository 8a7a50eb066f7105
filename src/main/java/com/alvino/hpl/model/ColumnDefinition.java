/*
 * Plain holder pairing a column name with its type text.
 */
package com.alvino.hpl.model;

class ColumnDefinition {
    String name;
    String type;

    ColumnDefinition(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
