package com.alvino.hpl.explorer;

/**Data class describing a line to print
*/
class PrintLine {
	public String text;
	public int sourceLine;
	
	private final TextPrintable $class;
	PrintLine(TextPrintable $class) {
		this.$class = $class;
		text = "";
		sourceLine = -1;
	};
}
