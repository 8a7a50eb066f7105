package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards action events to the owner's action handler.
class ActionTargetRelay implements ActionListener {
	
	private final ActionTarget owner;
	
	ActionTargetRelay(ActionTarget pageActions) {
		owner = pageActions;
	}
	
	public void actionPerformed(ActionEvent e) {
		owner.onAction(e);
	}
	
}
