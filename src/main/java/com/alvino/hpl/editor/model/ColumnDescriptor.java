/*
 * Immutable description of a column: a name, a type definition string, an integer type code and a
 * length. The two-argument constructor sets both numbers to 0. getLabel returns the name and
 * getTypeName returns the type definition, so each of these getter pairs yields the same value.
 */
package com.alvino.hpl.editor.model;

public class ColumnDescriptor {
    private String name;
    private String typeDefinition;
    private int genericTypeCode;
    private int length;

    public ColumnDescriptor(String name, String typeDefinition, int genericTypeCode, int length) {
        this.name = name;
        this.typeDefinition = typeDefinition;
        this.genericTypeCode = genericTypeCode;
        this.length = length;
    }

    public ColumnDescriptor(String name, String typeName) {
        this(name, typeName, 0, 0);
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.name;
    }

    public String getTypeName() {
        return this.typeDefinition;
    }

    public String getTypeDefinition() {
        return this.typeDefinition;
    }

    public int getGenericTypeCode() {
        return this.genericTypeCode;
    }

    public int getLength() {
        return this.length;
    }
}
