/* Stand-in for the host studio's ConfigurationManager (not the real host). */
package com.alvino.ifxstudio.api.config;

import com.alvino.ifxstudio.api.text.TextEditor;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ConfigurationManager {
    private static final List<ParameterGroup> groups = new ArrayList<>();

    public static TextEditor createTextEditor(String kind) {
        return new PlainTextEditor();
    }

    public static JComponent makeScrollableEditor(TextEditor editor) {
        return new JScrollPane((JTextArea) editor);
    }

    public static synchronized void registerParameterGroup(ParameterGroup g) {
        groups.add(g);
    }

    public static synchronized ParameterGroup[] getParameterGroups() {
        return groups.toArray(new ParameterGroup[0]);
    }

    static class PlainTextEditor extends JTextArea implements TextEditor {
    }
}
