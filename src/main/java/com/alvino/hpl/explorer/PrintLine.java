package com.alvino.hpl.explorer;

/**Data class describing a line to print
*/
class PrintLine {
	public String text;
	public int sourceLine;
	
	private final TextPrintable owner;
	PrintLine(TextPrintable owner) {
		this.owner = owner;
		text = "";
		sourceLine = -1;
	};
}
