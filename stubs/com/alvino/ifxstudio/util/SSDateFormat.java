/* Stand-in for the host studio's SSDateFormat (not the real host). */
package com.alvino.ifxstudio.util;

import java.text.DateFormat;

public class SSDateFormat {
    public static DateFormat getDateInstance(int style) {
        return DateFormat.getDateInstance(style);
    }
}
