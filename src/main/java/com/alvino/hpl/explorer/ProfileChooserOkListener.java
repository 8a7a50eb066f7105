/*
 * Forwards every action event from the attached button to the profile chooser dialog's onOkClicked
 * method, so confirm handling stays in the dialog.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Implementation of ActionListener for ProfileChooserDialog
 *
 */
class ProfileChooserOkListener implements ActionListener {
        private final ProfileChooserDialog target;
	ProfileChooserOkListener(ProfileChooserDialog target) {
		this.target = target;
	}
	
	public void actionPerformed(ActionEvent evt) {
		target.onOkClicked(evt);
	}
}
