/* Stand-in for the host studio's ActionPool (not the real host). */
package com.alvino.ifxstudio.api.action;

import java.util.ArrayList;
import java.util.List;

public class ActionPool {
    private static int nextCode = 1000000;
    private static final List<MultiObjectActionProcessor> processors = new ArrayList<>();

    public static synchronized int newCode(String name) {
        return nextCode++;
    }

    public static synchronized void addMultiObjectActionProcessor(MultiObjectActionProcessor p) {
        processors.add(p);
    }

    public static synchronized MultiObjectActionProcessor[] getMultiObjectActionProcessors() {
        return processors.toArray(new MultiObjectActionProcessor[0]);
    }
}
