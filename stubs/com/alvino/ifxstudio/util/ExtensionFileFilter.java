/* Stand-in for the host studio's ExtensionFileFilter (not the real host). */
package com.alvino.ifxstudio.util;

import java.io.File;
import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
    private final String extension;
    private final String description;

    public ExtensionFileFilter(String extension, String description) {
        this.extension = extension == null ? "" : extension.toLowerCase();
        this.description = description;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(this.extension);
    }

    public String getDescription() {
        return this.description;
    }
}
