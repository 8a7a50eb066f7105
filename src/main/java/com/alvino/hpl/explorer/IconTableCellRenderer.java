/*
 * Renders table cells as labels with an icon. ItemRecord values show their title beside one of two
 * icons chosen by the record's type, and any other value keeps its own text with the fallback
 * icon. A DefaultTableCellRenderer builds the label, and colours from UIManager are applied on top
 * of it afterwards.
 */
package com.alvino.hpl.explorer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import com.alvino.hpl.model.ItemRecord;

public class IconTableCellRenderer implements TableCellRenderer{
	
	DefaultTableCellRenderer r = new DefaultTableCellRenderer();
	Icon activeIcon = ModuleIconLoader.loadIcon(decodeText(""));
	Icon inactiveIcon = ModuleIconLoader.loadIcon(decodeText(""));
	/**
	 * Null unless the one-argument constructor sets it, so non-ItemRecord cells show no icon by
	 * default.
	 */
	private Icon fallbackIcon = null;
	
	public IconTableCellRenderer() {
	}
	
	public IconTableCellRenderer(Icon fallback) {
		this.fallbackIcon = fallback;
	}
	
	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean isHasFocus,int row, int column) {	
		Icon i = fallbackIcon;
		if(value instanceof ItemRecord) {
		
			ItemRecord ir = (ItemRecord)value;
			i = ir.isTypeOne() ? activeIcon: inactiveIcon;
			// Putting the title in place of the record makes the delegate render that text instead
			// of the record's toString.
			value = ir.getTitle();
		}
		Component c = r.getTableCellRendererComponent(table,value,isSelected,isHasFocus,row,column);		
		((JLabel)c).setIcon(i);
		// This runs after the delegate call, so these UIManager colours override whatever colours
		// the delegate set.
		if (isSelected) {
			c.setBackground(UIManager.getColor(decodeText("")));
			c.setForeground(UIManager.getColor(decodeText("")));		
		}		
		else  {
			c.setBackground(UIManager.getColor(decodeText("")));
			c.setForeground(UIManager.getColor(decodeText("")));		
		}		
		return c;		
	}

    // XOR-decodes an obfuscated string constant
    private static String decodeText(String code) {
        char[] b = code.toCharArray();
        int size = b.length;
        int i = 0;
        while (i < size) {
            char c = b[i];
            // Each character is XORed with one of five values chosen by its position, for example
            // index 7 takes 7 % 5 = 2, the third value.
            switch(i % 5) {
                case 0: c ^= 0x2e; break;
                case 1: c ^= 0x23; break;
                case 2: c ^= 0x11; break;
                case 3: c ^= 0x08; break;
                default: c ^= 0x4c; break;
            }
            b[i] = c;
            i++;
        }
        return new String(b);
    }

}
