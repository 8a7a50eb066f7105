/*
 * Routes every action event from the button it is added to into the panel's onSelectPath handler,
 * passing the event on unchanged.
 */
package com.alvino.dbtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PathSettingsPanel_pathBrowseButton_actionAdapter implements ActionListener {
    private PathSettingsPanel adaptee;

    PathSettingsPanel_pathBrowseButton_actionAdapter(PathSettingsPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        this.adaptee.onSelectPath(e);
    }
}
