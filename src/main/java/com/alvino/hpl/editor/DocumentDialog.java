/*
 * A modal 800 by 600 dialog that shows a DocumentContent, which must also be a Swing Component.
 * The dialog places an editable description area, filled from the content, beside apply, cancel
 * and reset buttons. The button listeners reach the dialog's text area and content through the
 * static accessors, since both fields are private.
 */
package com.alvino.hpl.editor;

import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DocumentDialog extends SSJEDialog {

	private DocumentContent content;

	private JButton applyButton = new JButton(decodeString(""));

	private JButton resetButton = new JButton(decodeString(""));

	private JButton cancelButton = new JButton(decodeString(""));

	private final JTextArea textArea = new JTextArea(5, 10);

	public DocumentDialog(JFrame frame, DocumentContent content)
			throws Exception {
		super(frame);
		setModal(true);
		setSize(800, 600);
		this.content = content;
		setLocationRelativeTo(frame);
		setTitle(content.getTitle());
		// Content that is not a Component makes the constructor throw before any layout or
		// listeners are set up.
		if (content instanceof Component) {
			getContentPane().add((Component) content,
					decodeString(""));
			JPanel buttonPanel = new JPanel(new BorderLayout(5,
					5));
			JScrollPane scrollPane = new JScrollPane(textArea);
			JPanel descriptionPanel = new JPanel(new BorderLayout());
			descriptionPanel.add(scrollPane);
			descriptionPanel.setBorder(BorderFactory.createTitledBorder(decodeString("")));
			buttonPanel.add(descriptionPanel);
			JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
			buttonRow.add(applyButton);
			buttonRow.add(cancelButton);
			buttonRow.add(resetButton);
			buttonPanel.add(buttonRow, decodeString(""));
			getContentPane()
					.add(buttonPanel, decodeString(""));
			// Listeners are attached only after the buttons are placed, and the description text
			// is loaded last.
			addListeners();
			textArea.setText(content.getDescription());
		} else {
			throw new Exception(
					decodeString(""));
		}
	}

	private void addListeners() {
		applyButton.addActionListener(new ApplyListener(this));
		cancelButton.addActionListener(new CancelButtonListener(
				this));
		resetButton.addActionListener(new ResetButtonListener(
				this));
	}

	/**
	 * These package-level accessors let the listener classes read the edited description and the
	 * content they act on.
	 */
	static JTextArea getTextArea(DocumentDialog docDialog) {
		return docDialog.textArea;
	}

	static DocumentContent getContent(DocumentDialog docDialog) {
		return docDialog.content;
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
				key = '\026';
				break;

			case 1:
				key = 'p';
				break;

			case 2:
				key = '\032';
				break;

			case 3:
				key = '\f';
				break;

			default:
				key = '\036';
				break;
			}
			// Characters are XORed with one of five keys cycled by index mod 5; the same call
			// reverses itself.
			ac[i] = (char) (ac[i] ^ key);
			i++;
		}
		return new String(ac);
	}
}
