package com.alvino.hpl.wizard;

/** Receives line-oriented output from script execution processors. */
public interface LineSink {
	
	/// Handles one already-framed line whose terminating newline has been supplied by caller.
	public void writeLine(String line);
	
}
