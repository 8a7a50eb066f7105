/*
 * Holds a sequence of wizard pages as cards keyed by their index, and keeps one shared header,
 * button bar and status label in step with the current page. The constructor builds each page's
 * own buttons up front. showPage swaps in the card and that page's buttons, and refreshPage
 * recomputes captions, visibility and enabled states. pageIndex stays -1 until the document is
 * first shown, when addNotify opens page 0. Next validates and performs the current page before
 * advancing, Finish validates and applies the wizard, and exceptions from these steps become an
 * error dialog.
 */
package com.alvino.hpl.wizard;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// The wizard's document in the workspace: the rows above, the current step below, the step's and the wizard's buttons.
public class WizardDocument extends PanelDocument implements ListSelectionListener, ActionListener {

    DatabaseWizard wizard;
    Vector steps;
    /**
     * Captions in the same order as navButtons, reapplied on every refresh; the last two come from
     * the look and feel's option pane texts.
     */
    String[] captions = { "<", ">", UIManager.getString("OptionPane.okButtonText"), UIManager.getString("OptionPane.cancelButtonText") };
    JButton backButton = new JButton();
    JButton nextButton = new JButton();
    JButton finishButton = new JButton();
    JButton closeButton = new JButton();
    JButton[] navButtons = { this.backButton, this.nextButton, this.finishButton, this.closeButton };
    /**
     * One row of buttons per page, in page order; a page whose button names are null gets an empty
     * row.
     */
    JButton[][] pageButtons;
    PropertiesHeader header = new PropertiesHeader();
    JLabel statusLabel = new JLabel();
    JPanel cards = new JPanel(new CardLayout());
    JPanel pageButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    ObjectSelectionPanel selectionPanel;
    StudioNode node;
    String title;
    /**
     * Index of the shown page, -1 until showPage first succeeds; while it is -1, getCurrentPage
     * returns null.
     */
    int pageIndex = -1;
    /**
     * Gates all four navigation buttons in refreshPage.
     */
    boolean navigationEnabled = true;
    boolean active = true;
    boolean modified;
    boolean multipleRows;
    boolean stopOnFailure;

    public WizardDocument(DatabaseWizard wizard, Vector pages) {
        this.wizard = wizard;
        // The vector is kept, not copied, so its size is the page count that showPage and
        // refreshPage check.
        this.steps = pages;
        this.setLayout(new BorderLayout());
        WizardPage[] all = (WizardPage[]) pages.toArray(new WizardPage[0]);
        this.pageButtons = new JButton[all.length][];
        for (int i = 0; i < all.length; i++) {
            all[i].setRelativePages(all);
            // Each card is named by its page index as a string, which is how showPage picks it.
            this.cards.add(all[i].getComponent(), String.valueOf(i));
            String[] names = all[i].getButtonNames();
            this.pageButtons[i] = new JButton[names == null ? 0 : names.length];
            for (int j = 0; j < this.pageButtons[i].length; j++) {
                this.pageButtons[i][j] = new JButton(names[j]);
                // The action command is the button's position within its page, so one listener can
                // tell the buttons apart; only JobRunPage buttons get a listener here.
                this.pageButtons[i][j].setActionCommand(String.valueOf(j));
                if (all[i] instanceof JobRunPage) {
                    this.pageButtons[i][j].addActionListener(((JobRunPage) all[i]).buttonListener);
                }
            }
        }
        JPanel nav = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i < this.navButtons.length; i++) {
            // The document handles all four navigation buttons itself and tells them apart by
            // event source in actionPerformed.
            this.navButtons[i].addActionListener(this);
            nav.add(this.navButtons[i]);
        }
        JPanel south = new JPanel(new BorderLayout());
        south.add(this.pageButtonPanel, BorderLayout.WEST);
        south.add(this.statusLabel, BorderLayout.CENTER);
        south.add(nav, BorderLayout.EAST);
        // Only the bottom of the split is set here; the top stays empty until setSelectionPanel.
        this.splitPane.setBottomComponent(this.cards);
        this.add(this.header, BorderLayout.NORTH);
        this.add(this.splitPane, BorderLayout.CENTER);
        this.add(south, BorderLayout.SOUTH);
    }

    public void loadObject(StudioNode node, int mode) throws Exception {
        this.node = node;
    }

    public void addNotify() {
        super.addNotify();
        // Opens the first page the first time the document joins a displayable hierarchy; later
        // re-adds keep the current page.
        if (this.pageIndex < 0) {
            this.showPage(0);
        }
    }

    public void showPage(int index) {
        // Out-of-range indexes are ignored, so Back from index 0 or showPage(pageIndex + 1) past
        // the last page leaves everything as it was.
        if (index < 0 || index >= this.steps.size()) {
            return;
        }
        this.pageIndex = index;
        ((CardLayout) this.cards.getLayout()).show(this.cards, String.valueOf(index));
        // The shared button panel is emptied and refilled with this page's buttons.
        this.pageButtonPanel.removeAll();
        for (int i = 0; i < this.pageButtons[index].length; i++) {
            this.pageButtonPanel.add(this.pageButtons[index][i]);
        }
        // The page is told before refreshPage reads its icon, hint text and button visibility.
        this.getCurrentPage().notifyBeforeDisplay();
        this.refreshPage(this.getCurrentPage());
    }

    public void refreshPage(WizardPage page) {
        // A refresh for any page other than the current one is dropped, so a hidden page cannot
        // change the shared header or buttons.
        if (page == null || page != this.getCurrentPage()) {
            return;
        }
        this.header.setIcon(page.getIcon());
        this.header.setBigText(this.title);
        this.header.setFromNode(this.node, page.getHintText());
        for (int i = 0; i < this.pageButtons[this.pageIndex].length; i++) {
            this.pageButtons[this.pageIndex][i].setVisible(page.shouldBeVisible(this.pageButtons[this.pageIndex][i]));
        }
        for (int i = 0; i < this.navButtons.length; i++) {
            this.navButtons[i].setText(this.captions[i]);
            this.navButtons[i].setVisible(page.shouldBeVisible(this.navButtons[i]));
        }
        // Example with three pages: on index 0, Back is off and Next is on; on index 2, Next is
        // off and Finish is on. With navigationEnabled false, all four are off.
        boolean last = this.pageIndex == this.steps.size() - 1;
        // A JobRunPage can also block Back through isBackAllowed.
        this.backButton.setEnabled(this.navigationEnabled && this.pageIndex > 0 && (!(page instanceof JobRunPage) || ((JobRunPage) page).isBackAllowed()));
        this.nextButton.setEnabled(this.navigationEnabled && !last);
        this.finishButton.setEnabled(this.navigationEnabled && last);
        this.closeButton.setEnabled(this.navigationEnabled);
        this.revalidate();
        this.repaint();
    }

    public void actionPerformed(ActionEvent e) {
        // An exception from any branch is shown as an error dialog with its message, and no step
        // after the failing call runs.
        try {
            if (e.getSource() == this.backButton) {
                // Back moves only if allowToGoBack returns without throwing.
                this.getCurrentPage().allowToGoBack();
                this.showPage(this.pageIndex - 1);
            } else if (e.getSource() == this.nextButton) {
                this.runCurrent();
            } else if (e.getSource() == this.finishButton) {
                this.getCurrentPage().validateData();
                this.wizard.applyAll();
            } else if (e.getSource() == this.closeButton) {
                // Close disposes the wizard, then detaches this document from its parent
                // container, if it has one.
                this.wizard.dispose();
                Container parent = this.getParent();
                if (parent != null) {
                    parent.remove(this);
                    parent.repaint();
                }
            }
        } catch (Exception ex) {
            NarrowOptionPane.showErrorDialog(this, ex.getMessage());
        }
    }

    // Validates and performs the current step, then shows the next one.
    public void runCurrent() throws Exception {
        // Covers a call made before the document was ever shown, so that there is a current page
        // to validate.
        if (this.pageIndex < 0) {
            this.showPage(0);
        }
        WizardPage page = this.getCurrentPage();
        // A failing validateData stops before performAction, and a failing performAction keeps the
        // current page.
        page.validateData();
        page.performAction();
        this.showPage(this.pageIndex + 1);
    }

    /**
     * Any list selection change reruns refreshPage, so shouldBeVisible and the enabled states are
     * checked again.
     */
    public void valueChanged(ListSelectionEvent e) {
        this.refreshPage(this.getCurrentPage());
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public WizardPage getCurrentPage() {
        return this.pageIndex < 0 ? null : (WizardPage) this.steps.get(this.pageIndex);
    }

    public void setSelectionPanel(ObjectSelectionPanel panel) {
        this.selectionPanel = panel;
        // The panel is given this document before it becomes the top of the split.
        panel.setDocument(this);
        this.splitPane.setTopComponent(panel);
    }

    public void setNavigationEnabled(boolean enabled) {
        // Refreshes at once, so the button states follow the new flag.
        this.navigationEnabled = enabled;
        this.refreshPage(this.getCurrentPage());
    }

    public void syncStatus(String text) {
        this.statusLabel.setText(text);
    }

    public String getTabTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        // The title becomes the component name and the header's big text; refreshPage sets that
        // header text from it again on each refresh.
        this.title = title;
        this.setName(title);
        this.header.setBigText(title);
    }

    public void setNode(StudioNode node) {
        this.node = node;
    }

    public void setWizard(DatabaseWizard wizard) {
        this.wizard = wizard;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setMultipleRows(boolean multipleRows) {
        this.multipleRows = multipleRows;
    }

    public boolean isStopOnFailure() {
        return this.stopOnFailure;
    }
}
