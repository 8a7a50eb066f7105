/*
 * Keeps a dialog's hint area enabled only while the dialog's check box is selected, rechecking the
 * box on each action event.
 */
package com.alvino.dbtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {
	private final ChoiceDialog dialog;

	ToggleListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		ChoiceDialog.hintAreaOf(dialog)
				.setEnabled(ChoiceDialog.checkBoxOf(dialog).isSelected());
	}
}
