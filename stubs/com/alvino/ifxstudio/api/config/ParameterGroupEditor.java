/* Stand-in for the host studio's ParameterGroupEditor (not the real host). */
package com.alvino.ifxstudio.api.config;

import javax.swing.JComponent;

public interface ParameterGroupEditor {
    JComponent component();

    void groupActivated(ParameterGroup group);

    void groupDeactivated(ParameterGroup group);

    void applyChanges(ParameterGroup group);

    void cancelChanges(ParameterGroup group);
}
