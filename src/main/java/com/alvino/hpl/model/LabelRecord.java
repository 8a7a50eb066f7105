/*
 * Holds four strings (name, label, value, extra) set by the constructor. Only name has a getter;
 * the other three are visible only within the package.
 */
package com.alvino.hpl.model;

public class LabelRecord {
    String name;
    String label;
    String value;
    String extra;

    public LabelRecord(String name, String label, String value, String extra) {
        this.name = name;
        this.label = label;
        this.value = value;
        this.extra = extra;
    }

    public String getName() {
        return this.name;
    }
}
