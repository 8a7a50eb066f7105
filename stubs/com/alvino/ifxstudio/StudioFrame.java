/* Stand-in for the host studio's main window, the workspace (not the real host). */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.ParameterGroup;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class StudioFrame extends JFrame implements StudioWorkspace {
    private final JTabbedPane documents = new JTabbedPane();
    private final JSplitPane mainSplit;
    private final PanelDocument propertiesDocument = new PanelDocument() {
        public void loadObject(StudioNode node, int mode) {
        }
    };

    public StudioFrame() {
        super(StudioApplication.getTitle());
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        file.add(new JMenuItem("Close Document")).addActionListener(e -> {
            if (this.documents.getSelectedIndex() >= 0) this.documents.remove(this.documents.getSelectedIndex());
        });
        file.add(new JMenuItem("Exit")).addActionListener(e -> this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
        JMenu tools = new JMenu("Tools");
        tools.add(new JMenuItem("Settings...")).addActionListener(e -> this.openSettings());
        bar.add(file);
        bar.add(tools);
        this.setJMenuBar(bar);
        this.propertiesDocument.setLayout(new BorderLayout());
        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.documents, this.propertiesDocument);
        right.setResizeWeight(0.6);
        this.mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JLabel("No session"), right);
        this.mainSplit.setDividerLocation(260);
        this.getContentPane().add(this.mainSplit, BorderLayout.CENTER);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                StudioApplication.getApplication().fireWorkspaceClosing(StudioFrame.this);
            }
        });
        this.setSize(1000, 700);
    }

    public void setExplorer(Component explorer) {
        this.mainSplit.setLeftComponent(explorer);
        this.mainSplit.setDividerLocation(260);
    }

    public JFrame getFrame() {
        return this;
    }

    public JMenu getTopMenuItem(String name) {
        JMenuBar bar = this.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); ++i) {
            JMenu m = bar.getMenu(i);
            if (m != null && m.getText().equalsIgnoreCase(name)) return m;
        }
        return null;
    }

    public PanelDocument getPropertiesDocument() {
        return this.propertiesDocument;
    }

    public void addDocument(PanelDocument document) {
        String title = document.getName() != null ? document.getName() : document.getClass().getSimpleName();
        this.documents.addTab(title, document);
        this.documents.setSelectedComponent(document);
    }

    public void invokeObjectEditor(StudioNode node, int mode) {
    }

    public void invokeObjectProperties(StudioNode node) {
        this.propertiesDocument.removeAll();
        Class c = node == null ? null : node.getDocumentClass(0);
        if (c != null) {
            try {
                PanelDocument doc = (PanelDocument) c.getDeclaredConstructor().newInstance();
                doc.loadObject(node, 0);
                this.propertiesDocument.add(doc, BorderLayout.CENTER);
            } catch (Exception ex) {
                ex.printStackTrace();
                this.propertiesDocument.add(new JLabel(String.valueOf(ex)), BorderLayout.NORTH);
            }
        }
        this.propertiesDocument.revalidate();
        this.propertiesDocument.repaint();
    }

    void openSettings() {
        ParameterGroup[] groups = ConfigurationManager.getParameterGroups();
        ParameterGroupEditor[] editors = new ParameterGroupEditor[groups.length];
        JTabbedPane tabs = new JTabbedPane();
        for (int i = 0; i < groups.length; ++i) {
            editors[i] = groups[i].createEditor(tabs);
            editors[i].groupActivated(groups[i]);
            tabs.addTab(groups[i].getName(), groups[i].getIcon(), editors[i].component());
        }
        if (groups.length == 0) tabs.addTab("Settings", new JLabel("No settings are registered."));
        boolean ok = JOptionPane.showConfirmDialog(this, tabs, "Settings", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
        for (int i = 0; i < groups.length; ++i) {
            if (ok) editors[i].applyChanges(groups[i]);
            else editors[i].cancelChanges(groups[i]);
        }
    }
}
