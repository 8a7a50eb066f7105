/*
 * When run, it sets the statusLabel of the given DatabaseSwitchDialog to the text fixed at
 * construction.
 */
package com.alvino.hpl.explorer;

class TextUpdateTask implements Runnable {
    private final String text;
    private final DatabaseSwitchDialog owner;

    TextUpdateTask(DatabaseSwitchDialog owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        this.owner.statusLabel.setText(text);
    }
}
