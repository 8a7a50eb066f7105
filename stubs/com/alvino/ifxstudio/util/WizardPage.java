/* Stand-in for the host studio's WizardPage (not the real host). */
package com.alvino.ifxstudio.util;

import java.awt.Component;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public interface WizardPage {
    Component getComponent();

    String getHintText();

    ImageIcon getIcon();

    String[] getButtonNames();

    boolean shouldBeVisible(JButton button);

    void validateData() throws Exception;

    void performAction() throws Exception;

    void notifyBeforeDisplay();

    void allowToGoBack() throws Exception;

    void setRelativePages(WizardPage[] pages);

    Object getPageProperty(String name);
}
