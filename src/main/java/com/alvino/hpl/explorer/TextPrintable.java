package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.util.SSDateFormat;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Date;
import java.util.Vector;

/**
 * TextPrintable class: this Printable is initialized with a String of text,
 * which it can format to a print area
 */
public class TextPrintable implements Printable{
	
	String text = "";
	Font font = null;
	
	int pageWidth,pageHeight;
	PageFormat pageFormat;
	Vector lines = new Vector();
	
	boolean showDate = true, showHeader = true, showLineNumbers = true;
	
	int lineNumberWidth = 0;
	int marginTop = 0, marginLeft = 0;
	int lastPage = 0;
	String title = decodeText("");;
	double titleWidth = 0.0;
	
	/** Constructs a Printable object
	 * @param text String to print
	 * @param font Font to print with
	 * @param pageFormat PageFormat object instance of PrinterJob
	 * @param title Title
	 */
	public TextPrintable(String text,Font font,PageFormat pageFormat,String title) {
		this.font = font;
		if(font == null) this.font = new Font(decodeText(""),Font.PLAIN,10);
		this.text = text;
		this.pageFormat = pageFormat;
		this.title = title;
		layout();
	}
	
	/** Constructs a Printable object
	 * @param text String to print
	 * @param pageFormat PageFormat object instance of PrinterJob
	 */
	public TextPrintable(String text,PageFormat pageFormat) {
		font = new Font(decodeText(""),Font.PLAIN,10);
		this.text = text;
		this.pageFormat = pageFormat;
		layout();
	}

	/** Constructs a Printable object
	 * @param text String to print
	 * @param pageFormat PageFormat object instance of PrinterJob
	 * @param title Title
	 */
	public TextPrintable(String text,PageFormat pageFormat,String title) {
		font = new Font(decodeText(""),Font.PLAIN,10);
		this.text = text;
		this.pageFormat = pageFormat;
		this.title = title;
		layout();
	}

/* setters & getters for `show' switches */
	
	public boolean getShowHeader() {
		return this.showHeader;
	}
	
	public boolean getShowLineNumbers() {
		return this.showLineNumbers;
	}
	
	public boolean getShowDate() {
		return this.showDate;
	}
		
	public void setShowDate(boolean b) {
		this.showDate = b;
	}
	
	public void setShowHeader(boolean b) {
		this.showHeader = b;
	}
	
	public void setShowLineNumbers(boolean b) {
		this.showLineNumbers = b;
	}
/* public methods */	
	
	//print method as demanded by Printable interface
	public int print(Graphics g, PageFormat pf,int pageIndex) throws PrinterException {
		boolean b = drawPage(g,pageIndex);
		System.gc();
		if(b) return PAGE_EXISTS;
		return NO_SUCH_PAGE;
	}
	
	/** This method draws the actual print content
	 * @param g2d - Graphics object
	 * @param pageIndex - What page to draw
	 */
	boolean drawPage(Graphics g2d, int pageIndex) {
		
		g2d.translate((int)pageFormat.getImageableX(),(int)pageFormat.getImageableY());
		g2d.setClip(0,0,pageWidth,pageHeight);
		g2d.setFont(font);
        //determine no. of lines per page
		FontMetrics fm = g2d.getFontMetrics();
		int lineHeight = fm.getHeight();
		int lineAscent = fm.getAscent();
		
		int linesPerPage = (pageHeight - lineAscent);
		linesPerPage /= lineHeight;
		if (showHeader) linesPerPage -= 2;
		if (showDate) linesPerPage -= 2;
		
		if((pageIndex*linesPerPage) > lines.size()) {
			return false;
		}
		
		int top = 0;
		int y = top + lineAscent;
        int cnt = 0;	
		
		if(showHeader) {
			String txt = "";
			String pt = "";
			pt = (decodeText("") + Integer.toString(pageIndex+1)) + (decodeText("") + Integer.toString(((int)Math.ceil(lastPage/linesPerPage)+1)));
			
			//align pt to right
			int pw = (int)font.getStringBounds(pt,0,pt.length(),new FontRenderContext(font.getTransform(),true,!font.hasUniformLineMetrics())).getWidth();

			String dt = this.title;
			// shorten the title so it does not overlap the page number
			if (titleWidth > (pageWidth-pw)) {
				double w = pageWidth-pw;
				
				int num = (int)(dt.length()/titleWidth*w)-2;
				
				if(num > 0)
					dt = dt.substring(0,num);
			}
			g2d.drawString(dt,0,y);
			g2d.drawString(pt,pageWidth-pw,y);
			y+=lineHeight;
		}
		
		while (cnt < linesPerPage){
			y+=lineHeight;
			if((pageIndex*linesPerPage)+cnt > (lines.size()-1))
	            break;
	        PrintLine l = (PrintLine)lines.elementAt(pageIndex*linesPerPage + cnt);
	        String txt = l.text;
	        String nums = Integer.toString(l.sourceLine+1);
	        if (showLineNumbers) {
		        nums = padLeft(nums);
	            if (l.sourceLine != -1)
	            	g2d.drawString(nums,0,y);
	            if(!txt.equals(""))
	            	g2d.drawString(txt,lineNumberWidth,y);
	        } else {
	            if(!txt.equals("")) g2d.drawString(txt,0,y);
	        }
	        cnt++;
	    }			
	    if(showDate) {
			String txt = "";
			Date d = new Date();
			txt = SSDateFormat.getDateInstance(3).format(d);
			int w = (int)font.getStringBounds(txt,0,txt.length(),new FontRenderContext(font.getTransform(),true,!font.hasUniformLineMetrics())).getWidth();
			int h = (int)pageFormat.getImageableHeight()-lineHeight;
			
			g2d.setFont(new Font(decodeText(""),Font.PLAIN,8));
			g2d.drawString(txt,(pageWidth-w),h);
		}
		return true;
	}

	  /**Prepends padding to strings of up to 4 characters
	   * @param s Input string
	   * @return Padded string
	   */
	  String padLeft(String s){
	    if (s.length()>4)
	      return s;
	    String pad = "";
	    int n = 4 - s.length();
	    for (int i = 0; i < n; i+=1){
	      pad += "";
	    }
	    return pad + s;
	  }

	//set settings 
	void layout() {
		lineNumberWidth = (int)font.getStringBounds(decodeText(""),0,6,new FontRenderContext(font.getTransform(),true,!font.hasUniformLineMetrics())).getWidth();
		titleWidth = font.getStringBounds(title,0,title.length(),new FontRenderContext(font.getTransform(),true,!font.hasUniformLineMetrics())).getWidth();
			
		// set margins and leave room for the line number column
		Paper p = pageFormat.getPaper();
		p.setImageableArea(30.0,23.0,p.getWidth()-60.0-lineNumberWidth,p.getHeight()-46.0);

		pageFormat.setPaper(p);
		pageHeight = (int)pageFormat.getImageableHeight();
		pageWidth = (int)pageFormat.getImageableWidth();
		
		wrapLines();
	}

	//line counting
	String lineText(int x) {
		int start = lineStart(x);
		if (start<0) return null;
		StringBuffer r = new StringBuffer();
		for (int i=start; i<text.length(); i+=1){
			String c = text.substring(i,i+1);
			if (c.equals("\n"))
				break;
			r.append(c);
		}
		return r.toString();
	}

	int lineStart(int x) {
		int inc = 0;
		for (int i =0; i<text.length(); i+=1){
			if (inc==x)
				return i;
			if (text.substring(i,i+1).equals("\n"))
				inc+=1;
		}
		return -1;
	}
	
	void wrapLines() {
		int step = 0;
		String source = "";
		//find how much of the line we can fit in:

		double lnLength;
		boolean spaceExcess = false;
		while (source!=null) {
			source = lineText(step);
			if (source==null)
				break;
			lnLength = font.getStringBounds(source,0,source.length(),new FontRenderContext(font.getTransform(),true,!font.hasUniformLineMetrics())).getWidth();
			int trunc=0;
			
			// number of segments the current source line has been split into so far
			int expIndex = 0;
			while (lnLength>pageWidth-lineNumberWidth) {
				trunc = ((int)(((double)source.length()/lnLength)*(pageWidth-lineNumberWidth)-3));
				PrintLine nl = new PrintLine(this);
				spaceExcess = false;
				//prefer to break at the last space
				if (!source.substring(0,trunc).endsWith(" "))
				{
					int lE = source.substring(0,trunc).lastIndexOf(" ");
					if (lE>-1) {
						trunc=lE;
						spaceExcess = true;
					}
				}
				nl.text = source.substring(0,trunc);
				//only the first segment of a source line carries its line number
				if (expIndex==0) {
					nl.sourceLine = step;
				}
				lines.add(nl);			
				expIndex+=1;
				source = source.substring(((spaceExcess)?trunc+1:trunc));
				
				lnLength = font.getStringBounds(source,0,source.length(),new FontRenderContext(font.getTransform(),true,!font.hasUniformLineMetrics())).getWidth();
				
			}				
			//add the rest of the line
			PrintLine nl = new PrintLine(this);
			nl.text = source;
			if (expIndex==0) {
				nl.sourceLine = step;
			}
			lines.add(nl);
			step+=1;
		}				
		lastPage = step-1;
	}

    // XOR-decodes an obfuscated string constant
    private static String decodeText(String code) {
        char[] b = code.toCharArray();
        int size = b.length;
        int i = 0;
        while (i < size) {
            char c = b[i];
            switch(i % 5) {
                case 0: c ^= 0x1b; break;
                case 1: c ^= 0x75; break;
                case 2: c ^= 0x73; break;
                case 3: c ^= 0x3e; break;
                default: c ^= 0x43; break;
            }
            b[i] = c;
            i++;
        }
        return new String(b);
    }	
	
}
