/* Stand-in for the host studio's HostSession: a command shell on the database server host (not the real host). */
package com.alvino.ifxstudio.api.host;

import java.io.IOException;

public interface HostSession {
    boolean isNT();

    void sessionControl(int code, Object value);

    /* Sends text to the shell's input as it is (a command line ends with a line feed). */
    void write(String text) throws IOException;

    /* Gets each piece of output (standard output and error, merged) as it arrives; null for none. */
    void setOutputListener(OutputListener listener);

    /* Takes the unread output up to and including the first `until`, waiting for it at most timeoutMs
       (0: no limit) or until the shell ends, then all of it; an empty or null `until` takes what is there now. */
    String read(String until, long timeoutMs);

    /* The number of unread output characters. */
    int available();

    boolean isOpen();

    void close();

    interface OutputListener {
        void output(byte[] buf, int offset, int count);
    }
}
