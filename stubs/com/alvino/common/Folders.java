/* Stand-in for the host studio's Folders (not the real host). */
package com.alvino.common;

import java.io.File;

public class Folders {
    public static final int MODULES_ROOT = 1;
    public static final int STUDIO_DATA_SCRIPTS = 2;
    public static final int STUDIO_DATA_TASKS = 3;
    public static final int STUDIO_LOG = 4;

    public static File get(int folder) {
        File home = new File(System.getProperty("user.home"));
        return folder == MODULES_ROOT ? new File(home, "modules") : home;
    }

    public static File derive(int folder, String child) {
        return new File(get(folder), child);
    }
}
