package com.alvino;

import java.awt.Window;
import java.util.Arrays;
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/* Test helpers for the modal dialogs that the code under test shows. */
public final class ModalDialogs {

    /* A modal dialog shown off the event thread and closed before its own event loop begins leaves the thread that
       showed it waiting for ever (java.awt.Dialog.show), so the tests answer a dialog only once that loop runs. */
    public static boolean loopRunning() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport") && f.getMethodName().equals("enter"));
    }

    /* Answers the next option pane that shows (a modal dialog), on the event thread, as its user would. */
    public static Thread answer(Consumer<JOptionPane> user) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                for (Window w : Window.getWindows())
                    if (loopRunning() && w instanceof JDialog d && d.isShowing() && d.getContentPane().getComponentCount() > 0
                            && d.getContentPane().getComponent(0) instanceof JOptionPane pane) {
                        try { SwingUtilities.invokeAndWait(() -> user.accept(pane)); } catch (Exception e) { }
                        return;
                    }
            }
        });
        t.start();
        return t;
    }
}
