/*
 * Accumulates text and reads it back line by line through a cursor that only moves forward. Clear
 * empties the text and resets the cursor together.
 */
package com.alvino.hpl.util;

public class TextBuffer {
    private StringBuffer text = new StringBuffer();
    private int position;

    public void append(String s) {
        // Null input is skipped, since StringBuffer would otherwise append the four letters null.
        if (s != null) this.text.append(s);
    }

    public void clear() {
        this.text.setLength(0);
        this.position = 0;
    }

    public String toString() {
        return this.text.toString();
    }

    public String nextLine() {
        // Returns the text up to the next newline, without the newline, and moves the cursor past
        // it; with no newline left it returns null and leaves the cursor where it is.
        int end = this.text.indexOf("\n", this.position);
        if (end == -1) return null;
        String line = this.text.substring(this.position, end);
        this.position = end + 1;
        return line;
    }

    public String nextPendingLine() {
        String line = nextLine();
        // Also returns a last line that has no trailing newline, so the text a, newline, b yields
        // a, then b, then null.
        if (line == null && this.position < this.text.length()) {
            line = this.text.substring(this.position);
            this.position = this.text.length();
        }
        return line;
    }
}
