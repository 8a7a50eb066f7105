/* Stand-in for the host studio's GUIDefaults (not the real host). */
package com.alvino.ifxstudio;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class GUIDefaults {
    public static int getFieldHeight() {
        return 21;
    }

    public static float getFontScaleFactor() {
        return 1.0f;
    }

    public static Icon getScaledIcon(ImageIcon icon, String name) {
        return icon;
    }

    public static String getSystemFontFamily() {
        return "Dialog";
    }

    public static int getSystemFontSize() {
        return 12;
    }

    public static int getTableRowHeight(int base) {
        return base;
    }

    public static boolean isWindowsLargeFont() {
        return false;
    }
}
