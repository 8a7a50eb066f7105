/*
 * Marker interface with no members; a type takes on this tag just by implementing it.
 */
package com.alvino.hpl.model;

public interface Persistable {
}
