/*
 * Shows only a PropertiesHeader for a ModelNode. The constructor places the header in its
 * BorderLayout region, and loadObject sets the header from the node along with the shared icon; no
 * content panel is added below it.
 */
package com.alvino.hpl.explorer;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;

import java.awt.BorderLayout;

import javax.swing.Icon;

public class SimpleDetailPanel extends PanelDocument{

	static Icon icon = ModuleIconLoader.loadIcon(decode(""));
	 
	private  PropertiesHeader header = new PropertiesHeader();
	private  ModelNode node ;
	
	BorderLayout layout = new BorderLayout();
	public SimpleDetailPanel(){
		super();
		
		// An exception from buildLayout is printed rather than thrown, so the panel is still
		// created.
		try{
			buildLayout();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void buildLayout() throws Exception{
		
		
		setLayout(layout);
		
		add(header, decode(""));
		
		
	}
	
	public void loadObject(StudioNode n, int mode) throws Exception {
		this.node = ((ModelNode) n);
		
		header.setFromNode(n,decode(""));
		header.setIcon(icon);
		
	}

	// Reverses the XOR obfuscation of this class's string constants.
	private static String decode(String s) {
		// Each char is XORed with a key chosen by its index modulo 5, so the result keeps the
		// input's length and a second pass restores it.
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 47;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 73;
				break;
			default:
				key = 111;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
