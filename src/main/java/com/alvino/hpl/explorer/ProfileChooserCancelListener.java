/*
 * Forwards every action event from the attached button to the profile chooser dialog's
 * onCancelClicked method, so cancel handling stays inside the dialog.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Implementation of ActionListener for ProfileChooserDialog
 *
 */
class ProfileChooserCancelListener implements ActionListener {
        
        private final ProfileChooserDialog target;
        
	ProfileChooserCancelListener(ProfileChooserDialog target) {
		this.target = target;
	}
	
	public void actionPerformed(ActionEvent evt) {
		target.onCancelClicked(evt);
	}
}
