package com.alvino;

import java.util.Arrays;

/* Test helper. A modal dialog shown off the event thread and closed before its own event loop begins leaves the
   thread that showed it waiting for ever (java.awt.Dialog.show), so the tests answer a dialog only once that loop runs. */
public final class ModalLoop {
    public static boolean running() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport") && f.getMethodName().equals("enter"));
    }
}
