/*
 * Action listener that hands every action event to the execution page's stop handler, whatever
 * component it is attached to.
 */
package com.alvino.hpl.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards action events to the execution page's handler.
class ExecutionPageActionRelay implements ActionListener {
	
	private final ExecutionWizardPage target;
	
	ExecutionPageActionRelay(ExecutionWizardPage actionTarget) {
		target = actionTarget;
	}
	
	public void actionPerformed(ActionEvent act) {
		target.onStopClicked(act);
	}
}
