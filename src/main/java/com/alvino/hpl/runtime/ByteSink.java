/*
 * Receives a slice of a byte buffer, given by offset and count.
 */
package com.alvino.hpl.runtime;

public interface ByteSink {
    public void write(byte buf[], int offset, int count);
    public void append2(byte buf[], int offset, int count);
}
