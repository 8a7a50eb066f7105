/*
 * Runnable that appends one batch of text to the execution page's log area through its document,
 * then moves the caret to the new end so the view follows the latest output.
 */
package com.alvino.hpl.wizard;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

// Appends one batch of emitted output into the page's embedded text surface.
class AppendTextTask implements Runnable {
	
	String text;
	private final ExecutionWizardPage owner;

	public AppendTextTask(ExecutionWizardPage wizardPage, String text) {
		owner = wizardPage;
		this.text = text;
	}

		public void run() {
			
			Document doc = owner.logArea.getDocument();
			try {
				
				if (doc.getLength() == 0) {
					
					owner.logArea.setText("");
					
				}
				
				doc.insertString(doc.getLength(), text, null);
				// The caret is set after the insert, so it always lands past the text just added.
				owner.logArea.setCaretPosition(doc.getLength());
				
			} catch (BadLocationException e) {
				
				e.printStackTrace();
				
			}
			
		}
		
}
