/*
 * Hint text area that keeps a reference to its owning execution page and adds nothing else.
 */
package com.alvino.hpl.wizard;

import com.alvino.ifxstudio.util.HintTextArea;

// The execution page's log.
class LogTextArea extends HintTextArea {

    private final ExecutionWizardPage owner;

    LogTextArea(ExecutionWizardPage owner) {
        this.owner = owner;
    }
}
