/*
 * Presents a modal dialog with three mutually exclusive radio options, each followed by an
 * indented hint area, above a right-aligned row of OK and Cancel buttons. The chosen option is
 * kept in choice as 1, 2 or 3, and confirmed records whether the dialog was accepted. Callers read
 * both through getChoice and isConfirmed once the modal dialog returns. The static storeChoice and
 * storeConfirmed helpers let other classes in the package set these fields directly, while
 * setChoice also moves the radio selection.
 */
package com.alvino.hpl.wizard;

import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ChoiceDialog extends SSJEDialog {

	private HintTextArea firstHint = new HintTextArea();
	private HintTextArea secondHint = new HintTextArea();
	private HintTextArea thirdHint = new HintTextArea();
	private JRadioButton firstOption;
	private JRadioButton secondOption;
	private JRadioButton thirdOption;
	private JButton okButton;
	private JButton cancelButton;
	private boolean confirmed;
	/**
	 * Starts at 1 to agree with firstOption, which the constructor creates already selected.
	 */
	private int choice = 1;

	public ChoiceDialog(JFrame frame) {
		super(frame);
		setTitle(decode(""));
		// Being modal, setVisible(true) blocks the caller until the dialog is hidden, and only
		// then are getChoice and isConfirmed meaningful to read.
		setModal(true);
		JPanel panel = new JPanel(new BorderLayout());
		setContentPane(panel);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel panelRadioBtn = new JPanel();
		panelRadioBtn.setLayout(new GridBagLayout());
		firstOption = new JRadioButton(decode(""), true);
		panelRadioBtn.add(firstOption, new GridBagConstraints(1, 1, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0,
				0));
		// Each hint spans two grid columns and takes all extra width (weightx 1.0), with a
		// 25-pixel left inset so it sits indented under its radio button.
		panelRadioBtn.add(firstHint, new GridBagConstraints(1, 2, 2, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 25, 5, 5), 0, 0));
		firstHint.setText(decode(""));
		secondOption = new JRadioButton(decode(""), false);
		panelRadioBtn.add(secondOption, new GridBagConstraints(1, 3, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0,
				0));
		panelRadioBtn.add(secondHint, new GridBagConstraints(1, 4, 2, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 25, 5, 5), 0, 0));
		secondHint.setText(decode(""));
		thirdOption = new JRadioButton(decode(""), false);
		panelRadioBtn.add(thirdOption, new GridBagConstraints(1, 5, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0,
				0));
		panelRadioBtn.add(thirdHint, new GridBagConstraints(1, 6, 2, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 25, 5, 5), 0, 0));
		thirdHint.setText(decode(""));
		// An empty filler panel in row 7 with weighty 1.0 absorbs all spare height, keeping the
		// options packed at the top when the dialog is taller than they need.
		panelRadioBtn.add(new JPanel(), new GridBagConstraints(1, 7, 2, 1,
				1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 15, 5, 5), 0, 0));
		panelRadioBtn.setBorder(BorderFactory.createLineBorder(Color.gray));
		JPanel panelButtons = new JPanel(new FlowLayout(
				FlowLayout.RIGHT));
		okButton = new JButton(decode(""));
		panelButtons.add(okButton);
		cancelButton = new JButton(decode(""));
		panelButtons.add(cancelButton);
		// Added with no constraint, so BorderLayout places the options panel in the center, while
		// the button row goes to the region named by the decoded constraint on the next line.
		getContentPane().add(panelRadioBtn);
		getContentPane().add(panelButtons, decode(""));
		setSize(650, 450);
		setLocationRelativeTo(frame);
		// The group makes the three buttons exclusive, so selecting one clears the other two.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(firstOption);
		buttonGroup.add(secondOption);
		buttonGroup.add(thirdOption);
		registerListeners();
	}

	private void registerListeners() {
		okButton.addActionListener(new ChoiceOkListener(this));
		cancelButton.addActionListener(new ChoiceCancelListener(this));
		secondOption.addActionListener(new SecondChoiceListener(this));
		thirdOption.addActionListener(new ThirdChoiceListener(this));
		firstOption.addActionListener(new FirstChoiceListener(this));
		// Closing the window from its frame does nothing, so the dialog has to be dismissed by
		// code.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * @param choice
	 *            the choice to set
	 */
	public void setChoice(int choice) {
		// Any value other than 1, 2 or 3 falls back to 2, so setChoice(0) or setChoice(7) selects
		// secondOption and stores 2. setSelected does not fire ActionEvents, so the option
		// listeners do not run and the field is written here directly.
		if (choice == 2) {
			secondOption.setSelected(true);
		} else if (choice == 3) {
			thirdOption.setSelected(true);
		} else if (choice == 1) {
			firstOption.setSelected(true);
		} else {
			choice = 2;
			secondOption.setSelected(true);
		}

		this.choice = choice;
	}

	/**
	 * @return the choice
	 */
	public int getChoice() {
		return choice;
	}

	/**
	 * @return the confirmed
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Package-level static writers set the private fields and return the stored value. Unlike
	 * setChoice, they neither range-check the value nor change which radio button is selected.
	 */
	static boolean storeConfirmed(ChoiceDialog object, boolean flag) {
		return object.confirmed = flag;
	}

	static int storeChoice(ChoiceDialog object, int option) {
		return object.choice = option;
	}

	// XORs each character with a five-character repeating key
	private static String decode(String out) {
		char[] chars = out.toCharArray();
		int len = chars.length;
		// A one-character input takes the second branch, which XORs index 0 with the same key
		// position and sets flag so the next pass breaks out. An empty input breaks at once and
		// returns an empty string.
		boolean flag = len == 1 ? false : true;
		for (int i = 0;;) {
			if (flag) {
				if (i >= len) {
					break;
				}
				chars[i] = (char) (chars[i] ^ (")0>BX".charAt(i % 5)));
				i++;
				continue;
			}
			char c[] = chars;
			int p = i;
			do {
				c[p] = (char) (c[p] ^ (")0>BX".charAt(i % 5)));
				i++;
				if (len != 0) {
					flag = true;
					break;
				}
				c = chars;
				p = len;
			} while (true);
		}
		return new String(chars);
	}
}
