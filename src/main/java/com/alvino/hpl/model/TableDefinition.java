/*
 * Holds a table's name together with the array of its column definitions.
 */
package com.alvino.hpl.model;

class TableDefinition {
    String name;
    ColumnDefinition[] columns;

    TableDefinition(String name, ColumnDefinition[] columns) {
        this.name = name;
        this.columns = columns;
    }
}
