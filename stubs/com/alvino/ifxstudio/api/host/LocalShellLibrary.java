/* Stand-in for the host studio's remote-shell library: runs command lines in a local shell (not the real host). */
package com.alvino.ifxstudio.api.host;

import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Map;

/* Library ID: system property studio.hostLibrary. invokeMethod(2, {LoginProfile}, x) opens a HostSession. */
public class LocalShellLibrary implements ExtensionLibrary {
    public String getLibraryID() {
        return System.getProperty("studio.hostLibrary", "studio.host.shell");
    }

    public Object invokeMethod(int code, Object[] params, Object requester) throws Exception {
        return code == 2 && params != null && params.length > 0 && params[0] instanceof LoginProfile ? new Shell() : null;
    }

    static class Shell implements HostSession, Runnable {
        private final Process process;
        private final OutputStream input;
        private final StringBuilder output = new StringBuilder();
        private final Map<Integer, Object> controls = new HashMap<>();
        private volatile OutputListener listener;
        private boolean ended;

        Shell() throws IOException {
            this.process = new ProcessBuilder("sh").redirectErrorStream(true).start();
            this.input = this.process.getOutputStream();
            Thread t = new Thread(this, "host-shell");
            t.setDaemon(true);
            t.start();
        }

        public void run() {
            CharsetDecoder decoder = Charset.defaultCharset().newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                    .onUnmappableCharacter(CodingErrorAction.REPLACE);
            ByteBuffer in = ByteBuffer.allocate(8192);
            CharBuffer out = CharBuffer.allocate(8192);
            try (InputStream is = this.process.getInputStream()) {
                int n;
                while ((n = is.read(in.array(), in.position(), in.remaining())) > 0) {
                    OutputListener l = this.listener;
                    if (l != null) l.output(in.array(), in.position(), n);
                    in.position(in.position() + n).flip();
                    decoder.decode(in, out, false);
                    in.compact();
                    out.flip();
                    synchronized (this) {
                        this.output.append(out);
                        this.notifyAll();
                    }
                    out.clear();
                }
            } catch (IOException ex) {
            }
            synchronized (this) {
                this.ended = true;
                this.notifyAll();
            }
        }

        public boolean isNT() {
            return File.separatorChar == '\\';
        }

        public synchronized void sessionControl(int code, Object value) {
            this.controls.put(code, value);
        }

        public void write(String text) throws IOException {
            this.input.write(text.getBytes(Charset.defaultCharset()));
            this.input.flush();
        }

        public void setOutputListener(OutputListener listener) {
            this.listener = listener;
        }

        public synchronized String read(String until, long timeoutMs) {
            long end = System.currentTimeMillis() + timeoutMs;
            int at = until == null || until.isEmpty() ? -1 : this.output.indexOf(until);
            try {
                while (at < 0 && until != null && !until.isEmpty() && !this.ended) {
                    long wait = timeoutMs == 0 ? 1000 : end - System.currentTimeMillis();
                    if (wait <= 0) break;
                    this.wait(Math.min(wait, 1000));
                    at = this.output.indexOf(until);
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            int n = at < 0 ? this.output.length() : at + until.length();
            String s = this.output.substring(0, n);
            this.output.delete(0, n);
            return s;
        }

        public synchronized int available() {
            return this.output.length();
        }

        public boolean isOpen() {
            return this.process.isAlive();
        }

        public void close() {
            this.process.destroy();
        }
    }
}
