package com.alvino.hpl.runtime;

/**
 * Interface for a factory class to open a Session.
 * 
 * @see com.alvino.hpl.runtime.EngineRegistry
 * @see com.alvino.hpl.runtime.Session
 */
public interface Engine {
    /**
     * Gets the key under which this engine is registered.
     * 
     * @return the key which can be used to get this engine.
     */
    public String getKey();
    /**
     * Opens a session to the named resource.
     * 
     * @param name - The source of data which can be opened to a session.
     * @return the opened session.
     * @throws java.io.IOException if the session cannot be opened.
     */
    public Session open(NamedSource name, int transport) throws java.io.IOException;
  
}
