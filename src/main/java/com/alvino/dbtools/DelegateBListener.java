package com.alvino.dbtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegateBListener implements ActionListener {
	private final ChoiceDialog dialog;

	DelegateBListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.onConfirm(event);
	}
}
