/*
 * Modal dialog that shows a session's server name above a combo of storage spaces loaded from that
 * same session, with OK and Cancel buttons below. chooseSpace builds the dialog and blocks in
 * setVisible until the dialog is disposed, then returns the space field that the button handlers
 * set. OK stores the selected item's text and Cancel stores null. Closing the window through its
 * frame leaves space at its initial null, the same result as Cancel.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.ui.DbSpaceComboBox;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/* Asks for the storage space the repository database is set up in. */
class ProfileChooserDialog extends SSJEDialog {

    JLabel serverLabel = new JLabel();
    DbSpaceComboBox spaceCombo = new DbSpaceComboBox();
    JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    private String space;

    ProfileChooserDialog(DatabaseSwitchDialog parent, DatabaseSession session) {
        // Passing true makes the dialog modal, which is what lets chooseSpace read the result
        // right after setVisible returns.
        super(parent, true);
        this.setTitle(parent.getTitle());
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.serverLabel.setText(session.getServerName());
        this.spaceCombo.loadDbSpaces(session);
        this.okButton.addActionListener(new ProfileChooserOkListener(this));
        this.cancelButton.addActionListener(new ProfileChooserCancelListener(this));
        JPanel main = new JPanel(new BorderLayout(8, 8));
        main.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        main.add(this.serverLabel, BorderLayout.NORTH);
        main.add(this.spaceCombo, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(this.okButton);
        buttons.add(this.cancelButton);
        main.add(buttons, BorderLayout.SOUTH);
        this.getContentPane().add(main);
        // Pressing Enter triggers OK through the root pane's default button.
        this.getRootPane().setDefaultButton(this.okButton);
        this.pack();
        this.setLocationRelativeTo(parent);
    }

    /* The chosen storage space, or null when the user cancels. */
    public static String chooseSpace(DatabaseSwitchDialog parent, DatabaseSession session, DatabaseSession current) {
        ProfileChooserDialog dialog = new ProfileChooserDialog(parent, session);
        dialog.setVisible(true);
        return dialog.space;
    }

    public void onOkClicked(ActionEvent evt) {
        Object item = this.spaceCombo.getSelectedItem();
        // An empty selection becomes "" rather than null, so a caller can tell OK with nothing
        // selected apart from Cancel.
        this.space = item == null ? "" : item.toString();
        this.dispose();
    }

    public void onCancelClicked(ActionEvent evt) {
        this.space = null;
        this.dispose();
    }
}
