/*
 * A DatabaseWizard page that holds a script in a text editor, either typed in or loaded from a
 * file through onBrowse. validateData refuses an empty script, and performAction hands the page
 * back to the controller. setController must be called before performAction or the error path of
 * onBrowse, since both dereference the controller. The other WizardPage methods report no icon,
 * buttons or properties and always allow display.
 */
package com.alvino.hpl.wizard;

import com.alvino.common.Folders;
import com.alvino.dbtools.ObjectEditor;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.JFileChooserExt;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class ScriptWizardPage extends JPanel implements WizardPage {
	GridBagLayout layout = new GridBagLayout();
	DatabaseWizard controller;
	/**
	 * Created with the page; buildLayout wraps it in a scrollable editor component.
	 */
	TextEditor scriptEditor = ConfigurationManager.createTextEditor(decode(""));

	public ScriptWizardPage()	{
		try {
			buildLayout();
		}	catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setController (DatabaseWizard controller) {
		this.controller = controller;
	}

	public Component getComponent()	{
		return this;
	}

	public String getHintText()	{
		return decode("");
	}

	/**
	 * Only empty text fails; text made only of whitespace passes.
	 */
	public void validateData() throws Exception	{
		if (scriptEditor.getText().length() == 0) {
			throw new Exception (decode(""));
		}
	}

	/**
	 * Leaves navigation to the controller and passes it this page.
	 */
	public void performAction() throws Exception {
		controller.onPageChange(this);
	}

	public ImageIcon getIcon() {
		return null;
	}

	public void notifyBeforeDisplay() {
	}

	public Object getPageProperty(String name) {
		return null;
	}

	public String[] getButtonNames() {
		return null;
	}

	public boolean shouldBeVisible(JButton button) {
		return true;
	}

	public void allowToGoBack()	throws Exception {
	}

	public void setRelativePages(WizardPage[] pages) { 
	}

	private void buildLayout() throws Exception {
		this.setLayout(layout);
		
		// The editor is the only child and fills both directions, so it takes the whole page.
		this.add(ConfigurationManager.makeScrollableEditor(scriptEditor), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 10, 5, 10), 0, 0));
	}

	public void onStateChanged(ObjectEditor editor) {
		String filename = "";
		int mode = editor.getMode();

		if (mode == 1) {
			filename = decode("");
		} else {
			filename = decode("");
		}

		if (editor.resolvePrimaryTarget().getType() == 12) {
		}
	}

	void onBrowse(ActionEvent e) {
		// The dialog starts in the studio's script data folder.
		JFileChooserExt fc = new JFileChooserExt(Folders.get(Folders.STUDIO_DATA_SCRIPTS));
		fc.setDialogTitle(decode(""));

		// The first filter is also made the active one, so the dialog opens with it selected.
		ExtensionFileFilter backupFilter = new ExtensionFileFilter(decode(""), decode(""));
		fc.addChoosableFileFilter(backupFilter);
		fc.addChoosableFileFilter(new ExtensionFileFilter(decode(""), decode("")));
		fc.setFileFilter(backupFilter);

		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();

			try {
				// The whole file replaces the editor content; on a read error the editor keeps its
				// old text and the message is shown in a dialog owned by the controller's frame.
				String script = ServerStudioUtils.readString(file);
				scriptEditor.setText(script);
			} catch (Exception ex) {
				NarrowOptionPane.showErrorDialog(controller.getFrame(), decode("") +
					ex.getMessage());
			}
		}
	}

	/** XOR-decodes an encoded string literal. */
	private static final String decode(String in) {
		// The key repeats every five characters, and XOR with it undoes itself; the output has the
		// input's length.
		char src[] = in.toCharArray();
		int j = src.length;
		for (int i = 0; i < j; i++) {
			src[i] = (char)(src[i] ^ (new int[] {
	9, 32, 56, 59, 77
}
)[i % 5]);
		}
		return new String(src);
	}
}
