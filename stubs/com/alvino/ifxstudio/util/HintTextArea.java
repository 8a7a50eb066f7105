/* Stand-in for the host studio's HintTextArea (not the real host). */
package com.alvino.ifxstudio.util;

import javax.swing.JTextArea;

public class HintTextArea extends JTextArea {
    public HintTextArea() {
    }
}
