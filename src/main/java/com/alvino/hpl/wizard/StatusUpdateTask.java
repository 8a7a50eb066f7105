package com.alvino.hpl.wizard;

// Passes a title and a message to the execution page's status update when run.
class StatusUpdateTask implements Runnable {
	
	private final ExecutionWizardPage owner;
	private final String title;
	private final String message;
	
	StatusUpdateTask(ExecutionWizardPage wizardPage, String actionTitleText, String progressNotice) {
		owner = wizardPage;
		title = actionTitleText;
		message = progressNotice;
	}
	public void run() {
		ExecutionWizardPage.applyStatusFrom(owner, title, message);
	}
}
