/*
 * Declares the operations on a session that EngineRegistry.open returns from an Engine. They cover
 * writing text, integers and lines, and reading all text, a set number of characters, a line, or a
 * command reply with a timeout. They also cover ByteSink listeners, attributes and properties, and
 * the open state, flush, reset and close.
 */
package com.alvino.hpl.runtime;

/**
 * An open session obtained from an {@link Engine}.
 */
public interface Session {
    public boolean isOpen();
    public void close ();
    public String resolve (String name);
    public void write (String text) throws java.io.IOException;
    public void writeInt (int value) throws java.io.IOException;
    public void writeLine (String line) throws java.io.IOException;
    public String readAll () throws java.io.IOException;
    public String readChars (int count) throws java.io.IOException;
    public String readString(String command, int timeout) throws java.io.IOException;
    public String readLine();
    public int readInto(StringBuffer buf) throws java.io.IOException;
    public void addListener(ByteSink sink);
    public void removeListener(ByteSink sink);
    public boolean hasMore();
    public Object getAttribute(int item, Object defaultValue) throws java.io.IOException;
    public void setProperty(String name, String value) throws java.io.IOException;
    public String getName();
    public Object combine(Object buf, Object destSt);
    public Object convert(Object field);
    public int size();
    public String getText();
    public void flush();
    public void setEnabled(boolean b);
    public void reset();
}
