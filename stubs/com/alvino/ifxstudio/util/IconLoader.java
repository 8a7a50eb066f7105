/* Stand-in for the host studio's IconLoader (not the real host): the host's icons are absent. */
package com.alvino.ifxstudio.util;

import javax.swing.Icon;

public class IconLoader {
    public static Icon getIcon(String name) {
        return null;
    }
}
