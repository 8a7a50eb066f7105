/*
 * Column definition that carries a name plus an integer size.
 */
package com.alvino.hpl.model;

class SizedColumnDefinition extends ColumnDefinition {
    int size;

    SizedColumnDefinition(String name, int size) {
        super(name, null);
        this.size = size;
    }
}
