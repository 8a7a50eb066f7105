package com.alvino.dbtools;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ModalDialogs;
import com.alvino.ifxstudio.StudioFrame;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PathSettingsPanelTest {

    @AfterEach
    void restore() throws Exception {
        ConnectionParameterGroup.pathParameter.setValue(ConnectionParameterGroup.pathParameter.defaultValue());
        ConnectionParameterGroup.timeoutParameter.setValue(ConnectionParameterGroup.timeoutParameter.defaultValue());
    }

    // The group registered when the module loads, edited in the host's settings dialog (Tools > Settings...:
    // createEditor, groupActivated, then applyChanges on OK or cancelChanges on Cancel). The page's own panel is added
    // with a hidden BorderLayout constraint (PathSettingsPanel:71), so the user sees an empty page: its fields are
    // edited here directly.
    @Test
    void settingsEditedInHostDialogAreKept() throws Exception {
        StudioFrame frame = new StudioFrame();
        StudioApplication.setCurrentWorkspace(frame);
        new InformixDataEditorModule().loaded();
        JMenuItem settings = frame.getJMenuBar().getMenu(1).getItem(0);
        List<String> shown = new ArrayList<>();
        for (int option : new int[]{JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION}) {
            Thread user = ModalDialogs.answer(pane -> {
                JTabbedPane tabs = (JTabbedPane) pane.getMessage();
                for (int i = 0; i < tabs.getTabCount(); i++)
                    if (tabs.getComponentAt(i) instanceof PathSettingsPanel p) {
                        shown.add(p.pathField.getText() + "|" + p.valueField.getText());
                        p.pathField.setText("/tmp/hpl-out" + option);
                        p.valueField.setText(" 75" + option + " ");
                    }
                pane.setValue(option);
            });
            settings.doClick();
            user.join();
        }
        assertEquals("/tmp/hpl-out0|750", shown.get(shown.size() - 1));   // the second visit shows the applied values
        assertEquals("/tmp/hpl-out0", ConnectionParameterGroup.pathParameter.getString());
        assertEquals(750, ConnectionParameterGroup.timeoutParameter.getValue());
        // read by ObjectEditor and JobRunPage through SettingsMap
        assertEquals(new File("/tmp/hpl-out0").getAbsolutePath(), new SettingsMap().getString(SettingsMap.homeDirKey));
        frame.dispose();
    }

    // applyChanges keeps the value of a blank field and refuses an unparsable number with an error message;
    // groupDeactivated applies only after groupActivated, and only once.
    @Test
    void applyKeepsBlankAndBadValues() throws Exception {
        ConnectionParameterGroup group = new ConnectionParameterGroup();
        ConnectionParameterGroup.pathParameter.setValue("/tmp/a");
        ConnectionParameterGroup.timeoutParameter.setValue("600");
        PathSettingsPanel p = new PathSettingsPanel();
        p.pathField.setText("/tmp/b");
        p.groupDeactivated(group);
        assertEquals("/tmp/a", ConnectionParameterGroup.pathParameter.getString());

        p.groupActivated(group);
        assertEquals("600", p.valueField.getText());
        p.pathField.setText("");
        p.valueField.setText("12x");
        int[] type = {-9};
        Thread user = ModalDialogs.answer(pane -> { type[0] = pane.getMessageType(); pane.setValue(JOptionPane.OK_OPTION); });
        p.applyChanges(group);
        user.join();
        assertEquals(JOptionPane.ERROR_MESSAGE, type[0]);
        assertEquals("/tmp/a", ConnectionParameterGroup.pathParameter.getString());
        assertEquals(600, ConnectionParameterGroup.timeoutParameter.getValue());

        p.groupActivated(group);
        p.pathField.setText("/tmp/c");
        p.groupDeactivated(group);
        p.pathField.setText("/tmp/d");
        p.groupDeactivated(group);
        assertEquals("/tmp/c", ConnectionParameterGroup.pathParameter.getString());
    }
}
