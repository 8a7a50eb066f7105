/* Stand-in for the host studio's ParameterGroup (not the real host). */
package com.alvino.ifxstudio.api.config;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface ParameterGroup {
    String getName();

    String getDescription();

    Icon getIcon();

    ConfigurationParameter[] getItems();

    ParameterGroup[] getGroups();

    boolean isEditable();

    ParameterGroupEditor createEditor(JComponent parent);
}
