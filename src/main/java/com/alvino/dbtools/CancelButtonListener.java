/*
 * Forwards each action event from the button it is registered on to the given ChoiceDialog's
 * onCancel method.
 */
package com.alvino.dbtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
	private final ChoiceDialog dialog;

	CancelButtonListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.onCancel(event);
	}
}
