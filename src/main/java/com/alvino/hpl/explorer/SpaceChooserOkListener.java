package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Implementation of ActionListener for SpaceChooserDialog
 *
 */
class SpaceChooserOkListener implements ActionListener {
        private final SpaceChooserDialog target;
	SpaceChooserOkListener(SpaceChooserDialog target) {
		this.target = target;
	}
	
	public void actionPerformed(ActionEvent evt) {
		target.onOkClicked(evt);
	}
}
