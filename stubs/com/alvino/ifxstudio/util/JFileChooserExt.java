/* Stand-in for the host studio's JFileChooserExt (not the real host). */
package com.alvino.ifxstudio.util;

import java.io.File;
import javax.swing.JFileChooser;

public class JFileChooserExt extends JFileChooser {
    public JFileChooserExt(File dir) {
        super(dir);
    }
}
