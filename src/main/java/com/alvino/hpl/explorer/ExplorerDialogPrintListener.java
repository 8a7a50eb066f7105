/*
 * Forwards every action event from the attached control to the dialog's onPrint method, so the
 * dialog owns the printing logic.
 */
package com.alvino.hpl.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExplorerDialogPrintListener implements ActionListener{

	ExplorerDialog target;
	
	ExplorerDialogPrintListener(ExplorerDialog target) {
		this.target = target;
	}
	
	public void actionPerformed(ActionEvent evt) {
		target.onPrint(evt);
	}
}
