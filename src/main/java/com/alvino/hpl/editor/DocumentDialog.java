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

	private JButton firstButton = new JButton(decodeString(""));

	private JButton thirdButton = new JButton(decodeString(""));

	private JButton secondButton = new JButton(decodeString(""));

	private final JTextArea textArea = new JTextArea(5, 10);

	public DocumentDialog(JFrame frame, DocumentContent content)
			throws Exception {
		super(frame);
		setModal(true);
		setSize(800, 600);
		this.content = content;
		setLocationRelativeTo(frame);
		setTitle(content.getTitle());
		if (content instanceof Component) {
			getContentPane().add((Component) content,
					decodeString(""));
			JPanel buttonPanel = new JPanel(new BorderLayout(5,
					5));
			JScrollPane scrollPane = new JScrollPane(textArea);
			JPanel jP = new JPanel(new BorderLayout());
			jP.add(scrollPane);
			jP.setBorder(BorderFactory.createTitledBorder(decodeString("")));
			buttonPanel.add(jP);
			JPanel littlePanel = new JPanel(new FlowLayout(2, 5, 5));
			littlePanel.add(firstButton);
			littlePanel.add(secondButton);
			littlePanel.add(thirdButton);
			buttonPanel.add(littlePanel, decodeString(""));
			getContentPane()
					.add(buttonPanel, decodeString(""));
			addListeners();
			String imString = content.getDescription();
			textArea.setText(imString);
		} else {
			throw new Exception(
					decodeString(""));
		}
	}

	private void addListeners() {
		firstButton.addActionListener(new ApplyListener(this));
		secondButton.addActionListener(new SecondButtonListener(
				this));
		thirdButton.addActionListener(new ThirdButtonListener(
				this));
	}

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
			ac[i] = (char) (ac[i] ^ key);
			i++;
		}
		return new String(ac);
	}
}
