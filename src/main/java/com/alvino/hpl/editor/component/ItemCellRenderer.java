/*
 * Renders DetailTable cells by the cell object's type and the model's column name. For an
 * OrderItem it shows one field as text. For a ColumnModel it shows the data type, the option label
 * from the owning table's findOptionLabel, or a panel holding a detail description and a button.
 * Any other value, including the null cells fillRows stores when no ColumnModel matched, makes it
 * return null.
 */
package com.alvino.hpl.editor.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.OrderItem;
import com.alvino.hpl.model.RecordRow;

class ItemCellRenderer extends DefaultTableCellRenderer {
	private Border border;

	private final DetailTable owner;

	public ItemCellRenderer(DetailTable owner) {
		this.owner = owner;
		// A 4-pixel empty padding, reapplied after each super call because
		// DefaultTableCellRenderer resets the border for focus.
		this.border = BorderFactory.createEmptyBorder(4, 4, 4, 4);
		setBorder(border);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, final int row,
			int column) {
		Component label;
		if (value instanceof OrderItem) {
			OrderItem item = (OrderItem) value;
			// If no column name matches, the OrderItem itself is passed on and shown through its
			// toString.
			Object dataValue = value;

			if (table.getModel().getColumnName(column).equals(decodeString(""))) {
				dataValue = item.getName();
			} else if (table.getModel().getColumnName(column).equals(decodeString(""))) {
				dataValue = item.findTypeName();
			} else if (table.getModel().getColumnName(column).equals(decodeString(""))) {
				// The string concatenation turns the numeric value into text for the label.
				dataValue = "" + item.getQuantity();
			} else if (table.getModel().getColumnName(column).equals(decodeString(""))) {
				dataValue = "" + item.getWeight();
			} else if (table.getModel().getColumnName(column).equals(decodeString(""))) {
				dataValue = "" + item.getHeight();
			} else if (table.getModel().getColumnName(column).equals(decodeString(""))) {
				dataValue = "" + item.getSize();
			}

			label = super.getTableCellRendererComponent(table, dataValue, isSelected, hasFocus, row, column);

			setBorder(border);
			return label;
		} else if (value instanceof ColumnModel) {
			ColumnModel columnModel = (ColumnModel) value;
			// When none of the names below matches, this renderer is returned unchanged, without
			// calling super.
			label = this;

			if (table.getModel().getColumnName(column).equals(decodeString(""))) {
				value = columnModel.getDataType();
				label = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setBorder(border);
			} else if (table.getModel().getColumnName(column).equals(decodeString(""))) {
				value = owner.findOptionLabel(columnModel.getDataType());
				label = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setBorder(border);
			} else if (table.getModel().getColumnName(column).equals(decodeString(""))) {
				// A new panel, label and button are created on every paint of this cell. As a
				// renderer stamp, the button only draws and does not receive clicks.
				RecordRow model = columnModel.getDetail();
				JPanel pick = new JPanel(new BorderLayout());
				pick.setBackground(Color.white);

				// In read-only mode a cell with no detail shows an empty white panel. Otherwise
				// the label shows the detail's describe text, or nothing when there is no detail.
				if (!owner.isReadOnly() || model != null) {
					label = new JLabel(model == null ? "" : model.describe());
					pick.add(decodeString(""), label);
					pick.add(decodeString(""), new JButton(decodeString("")));
				}
				return pick;
			}
			return label;
		}
		return null;
	}

	/**
	 * Same cyclic XOR as in DetailTable but with its own five keys, so strings must be encoded for
	 * this class.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, l = chars.length; i < l; ++i) {
			char c = chars[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 87;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 102;
				break;
			case 3:
				k = 102;
				break;
			default:
				k = 97;
				break;
			}
			chars[i] = (char) (c ^ k);
		}
		return new String(chars);
	}
}
