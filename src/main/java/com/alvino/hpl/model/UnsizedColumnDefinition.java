/*
 * Column definition made from a name alone, with no size field.
 */
package com.alvino.hpl.model;

class UnsizedColumnDefinition extends ColumnDefinition {
    UnsizedColumnDefinition(String name) {
        super(name, null);
    }
}
