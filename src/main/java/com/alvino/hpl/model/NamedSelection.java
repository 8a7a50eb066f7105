/*
 * Interface for objects that report a name through getName.
 */
package com.alvino.hpl.model;

public interface NamedSelection {
    String getName();
}
