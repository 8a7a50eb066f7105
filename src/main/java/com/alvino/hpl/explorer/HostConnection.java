package com.alvino.hpl.explorer;

import com.alvino.hpl.runtime.ByteSink;
import com.alvino.hpl.runtime.Session;
import com.alvino.ifxstudio.api.host.HostSession;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/*
 * The runtime Session over a command shell of the host. The shell prints no prompt of its own, so each
 * command sent by readString is followed by one that prints PROMPT, and the output is read up to it.
 * Output is handed to the listeners while the connection is enabled.
 */
class HostConnection implements Session, HostSession.OutputListener {

    static final String PROMPT = "#hpl> ";

    private HostSession host;
    private Vector sinks = new Vector();
    private Hashtable properties = new Hashtable();
    private volatile boolean enabled;

    HostConnection(HostSession host) {
        this.host = host;
        host.setOutputListener(this);
    }

    public void output(byte[] buf, int offset, int count) {
        if (this.enabled)
            for (int i = 0; i < this.sinks.size(); i++)
                ((ByteSink) this.sinks.get(i)).write(buf, offset, count);
    }

    public boolean isOpen() {
        return this.host.isOpen();
    }

    public void close() {
        this.host.close();
    }

    public String resolve(String name) {
        return (String) this.properties.get(name);
    }

    public void write(String text) throws IOException {
        this.host.write(text);
    }

    public void writeInt(int value) throws IOException {
        this.host.write(String.valueOf(value));
    }

    public void writeLine(String line) throws IOException {
        this.host.write(line + "\n");
    }

    public String readAll() throws IOException {
        return this.host.read(null, 0);
    }

    public String readChars(int count) throws IOException {
        throw new UnsupportedOperationException();
    }

    /* Sends the command line and returns its output, waiting at most timeout ms (0: no limit); a closed
       session (a stopped job) sends nothing and gives what is left. */
    public String readString(String command, int timeout) throws IOException {
        if (this.host.isOpen())
            this.host.write(command + "\nprintf '" + PROMPT + "'\n");
        String s = this.host.read(PROMPT, timeout);
        return s.endsWith(PROMPT) ? s.substring(0, s.length() - PROMPT.length()) : s;
    }

    public String readLine() {
        return this.host.read("\n", 0);
    }

    public int readInto(StringBuffer buf) throws IOException {
        String s = this.readAll();
        buf.append(s);
        return s.length();
    }

    public void addListener(ByteSink sink) {
        this.sinks.add(sink);
    }

    public void removeListener(ByteSink sink) {
        this.sinks.remove(sink);
    }

    public boolean hasMore() {
        return this.host.available() > 0;
    }

    public Object getAttribute(int item, Object defaultValue) throws IOException {
        return defaultValue;
    }

    /* Sets a variable in the shell's environment (command keeps a bad name from ending the shell). */
    public void setProperty(String name, String value) throws IOException {
        value = value == null ? "" : value;
        this.properties.put(name, value);
        this.host.write("command export " + name + "='" + value.replace("'", "'\\''") + "'\n");
    }

    public String getName() {
        return null;
    }

    public Object combine(Object a, Object b) {
        throw new UnsupportedOperationException();
    }

    public Object convert(Object value) {
        return value;
    }

    public int size() {
        return this.host.available();
    }

    /* The prompt that ends the output of each command. */
    public String getText() {
        return PROMPT;
    }

    /* Lets the session go: no more output to the listeners, and the shell ends. */
    public void flush() {
        this.sinks.clear();
        this.host.close();
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public void reset() {
        this.host.read(null, 0);
    }
}
