/* Stand-in for the host studio's AALabel (not the real host). */
package com.alvino.ifxstudio.util;

import javax.swing.JLabel;

public class AALabel extends JLabel {
    public AALabel() {
    }
}
