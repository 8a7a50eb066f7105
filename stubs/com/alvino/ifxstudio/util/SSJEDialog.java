/* Stand-in for the host studio's SSJEDialog (not the real host). */
package com.alvino.ifxstudio.util;

import java.awt.Dialog;
import java.awt.Frame;
import javax.swing.JDialog;

public class SSJEDialog extends JDialog {
    public SSJEDialog() {
    }

    public SSJEDialog(Frame owner) {
        super(owner);
    }

    public SSJEDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public SSJEDialog(Frame owner, String title) {
        super(owner, title);
    }

    public SSJEDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public SSJEDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }
}
