/*
 * Forwards each action event from the button it is registered on to the given ChoiceDialog's
 * onConfirm method.
 */
package com.alvino.dbtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {
	private final ChoiceDialog dialog;

	OkButtonListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.onConfirm(event);
	}
}
