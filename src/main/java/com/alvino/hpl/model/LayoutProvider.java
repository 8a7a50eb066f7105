/*
 * Marker interface with no methods; implementing it adds only the type.
 */
package com.alvino.hpl.model;

public interface LayoutProvider {
}
