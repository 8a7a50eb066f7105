/*
 * Describes a resource that Engine.open turns into a Session, with its id, name lookup and
 * descriptions.
 */
package com.alvino.hpl.runtime;

public interface NamedSource {
    public String getId();
    public String lookup(String name);
    public String describe(String what);
    public String getDescription();
}
