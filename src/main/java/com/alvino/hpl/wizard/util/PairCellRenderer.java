/*
 * Draws Page cells differently per column, choosing the branch by comparing the column's
 * identifier. In the first matching column a default-code Page appears as labelled boxes showing
 * its end and start pages, and any other Page as an empty panel. The next two branches show the
 * Page's code or display name as plain text. Every other value gets the default rendering.
 */
package com.alvino.hpl.wizard.util;

import com.alvino.hpl.model.Page;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PairCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Returned for Pages without the default code, so their cell stays empty.
	 */
	public final JPanel blankPanel = new JPanel();
	/**
	 * One panel shared by all cells; it is cleared and refilled on each call because Swing paints
	 * the returned component before asking for the next cell.
	 */
	public final JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
      
      // A column identifier is tested against each branch in turn, and the first match wins.
      if (value instanceof Page && table.getColumnModel().getColumn(column).getIdentifier().equals(unscramble("")))
		{
			Page page = (Page)value;
		
			if (page.isDefaultCode() == true)
			{
				fieldPanel.removeAll();
				
				fieldPanel.add(new JLabel(unscramble("")) );
				
				// End page in the first box and start page in the second, the same order
				// PairCellEditor uses for its fields.
				final JTextField endBox = new JTextField(4);
				endBox.setText(String.valueOf(page.getEndPage()));
				
				fieldPanel.add(endBox);
				fieldPanel.add(new JLabel(unscramble("")));
				
				final JTextField startBox = new JTextField(4);
				startBox.setText(String.valueOf(page.getStartPage()));
				
				fieldPanel.add(startBox);
				
				return fieldPanel;
			}
			
			return blankPanel;
		}
        else if (value instanceof Page && table.getColumnModel().getColumn(column).getIdentifier().equals(unscramble("")))
        {
           // Passing the code String instead of the Page lets the default label show that text
           // rather than the Page's toString.
           return super.getTableCellRendererComponent(table, ((Page)value).getCode(), isSelected, hasFocus, row, column);
        }
        else if (value instanceof Page && table.getColumnModel().getColumn(column).getIdentifier().equals(unscramble("")))
        {
           return super.getTableCellRendererComponent(table, ((Page)value).getDisplayName(), isSelected, hasFocus, row, column);
        }
      else 
      {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }
     		
	}

	// Reverses the XOR scrambling applied to string constants.
	private static String unscramble(String s) {
		char[] ca = s.toCharArray();
		int length = ca.length;
		int i = 0;
		// The key cycles through five values by position: index 7 gives 7 % 5 = 2, so k = 95.
		while (i < length) {
			int k;
			switch (i % 5) {
			case 0: {
				k = 28;
				break;
			}
			case 1: {
				k = 45;
				break;
			}
			case 2: {
				k = 95;
				break;
			}
			case 3: {
				k = 64;
				break;
			}
			default: {
				k = 57;
				break;
			}
			}
			ca[i] = (char) (ca[i] ^ k);
			i++;
		}
		return new String(ca);
	}
}
