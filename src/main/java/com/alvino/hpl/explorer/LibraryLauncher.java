/*
 * Engine that finds an extension library through ExtensionManager under a name decoded locally.
 * open only does the lookup and returns null, so usable sessions come from the static openSession.
 * That method asks the library to build a HostSession from the current login profile and wraps it
 * in a HostConnection. A missing library or a null host session gives null rather than an
 * exception.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.host.HostSession;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

import java.io.IOException;

import com.alvino.hpl.runtime.Engine;
import com.alvino.hpl.runtime.NamedSource;
import com.alvino.hpl.runtime.Session;

public class LibraryLauncher implements Engine {
  public static final String LIBRARY_NAME = "";
  /**
   * Decodes the constant again on every call, so each caller gets a new String.
   */
  public String getKey() {
    return decode("");
  }

  public Session open(NamedSource namedSource, int mode) throws IOException {
    // the library is looked up, but no session is opened here
    ExtensionManager.getLibrary(decode(""));
    return null;
  }

  /**
   * Callers must handle null, which comes back when the library is not registered or its factory
   * returns no session; exceptions from invokeMethod propagate to the caller.
   */
  public static Session openSession(DatabaseSessionContext context) throws Exception {
    ExtensionLibrary lib = ExtensionManager.getLibrary(decode(""));
    if (lib == null) {
      return null;
    } else {
      LoginProfile lp = context.getBaseSession().getProfile();
      // Invokes the library's method index 2 with the login profile as its only argument. The
      // result is cast, so a return value that is not a HostSession throws ClassCastException.
      HostSession hs = (HostSession) lib.invokeMethod(2, new Object[] { lp },null);
      if (hs != null) {
        // on non-NT hosts, session option 41020 is set to 32
        if (!hs.isNT())
          hs.sessionControl(41020, new Integer(32));
        return new HostConnection(hs);
      } else {
        return null;
      }
    }
  }

  /**
   * Uses the same in-place positional XOR as the other decoders in this package, but with its own
   * five key values, so the same input gives different output here.
   */
  static private final String decode(String key) {
    char aa[] = key.toCharArray();
    char[] cs3 = aa;
    int cds = 0;
    int ld = aa.length;
    // XOR with a five-value repeating key
    while (cds < ld) {
      switch (cds % 5) {
        case 0:
          aa[cds] = (char)(cs3[cds]^0x39);
          break;
        case 1:
          aa[cds] = (char)(cs3[cds]^0x45);
          break;
        case 2:
          aa[cds] = (char)(cs3[cds]^0x7b);
          break;
        case 3:
          aa[cds] = (char)(cs3[cds]^0x17);
          break;
        default:
          aa[cds] = (char)(cs3[cds]^0x79);
          break;
      }
      ++cds;
    }
    return new String(cs3);
  }
}
