/* Stand-in for the host studio's GrayOutTextField (not the real host). */
package com.alvino.ifxstudio.util;

import javax.swing.JTextField;

public class GrayOutTextField extends JTextField {
    public GrayOutTextField() {
    }

    public GrayOutTextField(String text) {
        super(text);
    }

    public GrayOutTextField(int columns) {
        super(columns);
    }
}
