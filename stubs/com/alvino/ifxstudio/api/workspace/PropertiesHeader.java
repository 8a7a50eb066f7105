/* Stand-in for the host studio's PropertiesHeader (not the real host). */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import java.awt.BorderLayout;
import java.awt.Font;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertiesHeader extends JPanel {
    private final JLabel iconLabel = new JLabel();
    private final JLabel bigText = new JLabel();
    private final JLabel caption = new JLabel();

    public PropertiesHeader() {
        super(new BorderLayout(8, 2));
        this.bigText.setFont(this.bigText.getFont().deriveFont(Font.BOLD, 16f));
        this.add(this.iconLabel, BorderLayout.WEST);
        this.add(this.bigText, BorderLayout.CENTER);
        this.add(this.caption, BorderLayout.SOUTH);
        this.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    }

    public void setIcon(Icon icon) {
        this.iconLabel.setIcon(icon);
    }

    public void setBigText(String text) {
        this.bigText.setText(text);
    }

    public void setFromNode(StudioNode node, String text) {
        this.caption.setText(text);
    }
}
