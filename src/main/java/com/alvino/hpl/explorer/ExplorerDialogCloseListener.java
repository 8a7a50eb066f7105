/*
 * Forwards every action event from the attached control to the dialog's onClose method, so the
 * dialog owns the close logic.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExplorerDialogCloseListener implements ActionListener{

	ExplorerDialog target;
	
	ExplorerDialogCloseListener(ExplorerDialog target) {
		this.target = target;
	}
	
	public void actionPerformed(ActionEvent evt) {
		target.onClose(evt);
	}
}
