/*
 * A modal dialog, centred on the current application frame, that lists items in an ObjectTable
 * backed by a repository. OK and Cancel listeners record the user's choice through setConfirmed.
 * Because the dialog is modal, callers read isConfirmed once it closes.
 */
package com.alvino.hpl.editor;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SelectionDialog extends SSJEDialog {

	private com.alvino.hpl.model.ModelRepository repository;

	private List items;

	private ObjectTable table;

	private boolean confirmed;

	private JButton okButton;

	private JButton cancelButton;

	public SelectionDialog(
			com.alvino.hpl.model.ModelRepository repository,
			List items) throws HeadlessException {
		super(StudioApplication.getCurrentFrame(), decodeString(""));
		setModal(true);
		this.repository = repository;
		this.items = items;
		// buildLayout must run before addListeners, because the OK and Cancel buttons are created
		// inside it.
		buildLayout();
		addListeners();
		// The dialog is packed first so its final size is known when it is centred.
		pack();
		setLocationRelativeTo(StudioApplication.getCurrentFrame());
	}

	private void addListeners() {
		okButton.addActionListener(new OkActionListener(this));
		cancelButton.addActionListener(new CancelActionListener(
				this));
	}

	private void buildLayout() {
		JPanel contentPane = new JPanel(new GridBagLayout());
		setContentPane(contentPane);
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10,
				10, 10));
		// The label sits in grid row 1 and spans both columns.
		JLabel desc = new JLabel(decodeString(""));
		contentPane
				.add(
						desc,
						new GridBagConstraints(0, 1, 2, 1, 1, 0,
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
										0, 0, 0, 5), 0, 0));

		// The table fills row 2; its weights of 1 in both directions give it all the extra space
		// on resize.
		table = new ObjectTable(repository);
		table.setItems(items);
		contentPane
				.add(
						new JScrollPane(table),
						new GridBagConstraints(0, 2, 2, 1, 1, 1,
								GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,
										0, 0, 0), 0, 0));

		// With weightx 1 and an east anchor, OK takes the spare width of column 0 and sits against
		// Cancel.
		okButton = new JButton(decodeString(""));
		contentPane
				.add(
						okButton,
						new GridBagConstraints(0, 3, 1, 1, 1, 0,
								GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0,
										0), 0, 0));
		cancelButton = new JButton(decodeString(""));
		contentPane
				.add(
						cancelButton,
						new GridBagConstraints(1, 3, 1, 1, 0, 0,
								GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0,
										0), 0, 0));

	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Returns the value it stores, so a listener can set and test it in one expression.
	 */
	static boolean setConfirmed(SelectionDialog sel, boolean b) {
		return sel.confirmed = b;
	}

	// Decodes a string literal with a five-character XOR key.
	private static String decodeString(String string) {
		char[] ac = string.toCharArray();
		int len = ac.length;
		int i = 0;
		while (i < len) {
			int key;
			switch (i % 5) {
			case 0:
				key = ';';
				break;

			case 1:
				key = 'E';
				break;

			case 2:
				key = '6';
				break;

			case 3:
				key = 'G';
				break;

			default:
				key = '`';
				break;
			}
			// XOR with one of five keys chosen by index mod 5; a second pass gives back the
			// original text.
			ac[i] = (char) (ac[i] ^ key);
			i++;
		}
		return new String(ac);
	}
}
