/*
 * Plain holder for a constraint's name, kind text and integer id, set by the constructor.
 */
package com.alvino.hpl.model;

class ConstraintBase {
    String name;
    String kind;
    int id;

    ConstraintBase(String name, String kind, int id) {
        this.name = name;
        this.kind = kind;
        this.id = id;
    }
}
