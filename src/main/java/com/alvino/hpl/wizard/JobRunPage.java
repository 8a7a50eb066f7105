/*
 * Runs a batch of per-row jobs for the rows in a wizard grid and shows their progress on a Swing
 * page. The run starts in startRun or performAction. Each of these prepares the rows, and then
 * runJobs builds a queue and creates one ProcessJob per qualifying row. startNextJob launches each
 * job on its own thread. Job status events come back through jobChanged, which moves them to the
 * event thread. handleJobEvent then updates the grid, asks the user whether to continue, and calls
 * startNextJob again. When no job remains, completeRun hands off to the completion task or calls
 * resetState. The fields nextJobIndex, processors and processorItems are shared by these steps and
 * tie the processors to their rows.
 */
package com.alvino.hpl.wizard;

import com.alvino.dbtools.ObjectEditor;
import com.alvino.dbtools.SelectionItem;
import com.alvino.dbtools.SettingsMap;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.util.ServerInfoReport;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.JobEvent;
import com.alvino.ifxstudio.api.workspace.JobException;
import com.alvino.ifxstudio.api.workspace.JobListener;
import com.alvino.ifxstudio.api.workspace.JobProcessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.AALabel;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JobRunPage extends JPanel implements WizardPage, ListSelectionListener, JobListener {

    /**
     * Property key set on each processor, holding its position in the run queue. handleJobEvent
     * and showProcessorError read it back.
     */
    static final Integer jobIndexKey = new Integer(401);

    /**
     * Property key that marks a processor's completion as already handled, so a repeated finish
     * event does not advance the queue twice.
     */
    static final Integer doneKey = new Integer(402);

    /**
     * Labels for this page's four wizard buttons; shouldBeVisible expects to see four buttons.
     */
    static final String[] buttonNames = { decryptString(""), decryptString(""), decryptString(""), decryptString("")
    };

    private static final String emptyString = "";

    private JRadioButton skipRadio = new JRadioButton(decryptString(""), true);

    private JRadioButton replaceRadio = new JRadioButton(decryptString(""), false);

    private JRadioButton appendRadio = new JRadioButton(decryptString(""), false);

    private JCheckBox includeCheckBox = new JCheckBox(decryptString(""));

    private JTextField newNameField = new JTextField();

    private static final String placeholderText = emptyString;

    private ObjectPickerDialogs pickerDialogs = new ObjectPickerDialogs();

    /**
     * Maps each ProcessJob to the ObjectEditor row it was created for. It is filled in
     * createProcessor and cleared at the start of each runJobs.
     */
    HashMap<Object, Object> processorItems = new HashMap<Object, Object>();

    /**
     * Maps a connection's base profile name to TRUE once prepareServer has opened a session for
     * that profile. Nothing in this class removes entries, so each profile is prepared at most
     * once per page instance.
     */
    HashMap<Object, Object> initializedServers = new HashMap<Object, Object>();

    private boolean busy = false;

    DatabaseWizard context;

    SettingsMap sharedState;

    /**
     * Buttons recorded by shouldBeVisible; setButtonsEnabled enables or disables only these.
     */
    Vector<Object> visibleButtons = new Vector<Object>(4);

    boolean performing = false;

    boolean stopOnFailure = false;

    /**
     * True for a startRun run, where showItemDetails shows live processor progress. performAction
     * sets it false, so the details show the summary text stored on each row.
     */
    boolean liveMode = true;

    private Runnable onComplete;

    private DatabaseSessionContext currentConnection;

    boolean enabledFlag;

    /**
     * Left at 1, which selects the sequential branch of startNextJob and the confirm-to-continue
     * prompts in handleJobEvent.
     */
    int maxConcurrent = 1;

    /**
     * Number of queued rows in the current run; it is also the length of processors.
     */
    int jobCount;

    private int spareCounter;

    int selectedIndex = -1;

    /**
     * Queue position of the next job in sequential mode; -1 means no run is in progress or the run
     * was stopped.
     */
    private int nextJobIndex = -1;

    ObjectEditor spareItem;

    ObjectEditor[] items;

    /**
     * One slot per queued row, in queue order. A slot is null for a row that checkRow rejected,
     * that failed during setup, or that only had a text summary built.
     */
    com.alvino.ifxstudio.api.workspace.JobProcessor[] processors;

    /**
     * Reused Date that holds a duration in milliseconds while updateProgress formats it.
     */
    Date elapsedTime = new Date();

    static DateFormat elapsedFormat = new SimpleDateFormat(decryptString(""));

    Border raisedBorder = ServerStudioUtils.createRaisedBevelBorder();

    Border loweredBorder = ServerStudioUtils.createLoweredBevelBorder();

    ActionListener buttonListener = new ButtonListener(this);

    JPanel contentPanel = new JPanel();

    GridBagLayout contentLayout = new GridBagLayout();

    JPanel gridPanel = new JPanel();

    GridBagLayout gridLayout = new GridBagLayout();

    AALabel statusLabel = new AALabel();

    JPanel progressPanel = new JPanel();

    JPanel spacerPanel = new JPanel();

    BorderLayout borderLayout = new BorderLayout();

    BorderLayout pageLayout = new BorderLayout();

    BorderLayout progressLayout = new BorderLayout();

    ExecutionWizardPage progressView = new ExecutionWizardPage();

    private ObjectEditor currentItem = null;

    private boolean backAllowed;

    private final DefaultListCellRenderer cellRenderer = new ItemCellRenderer(this);

    private static final String emptyLabel = emptyString;

    private JScrollPane scrollPane;

    static {
        // A zero-offset time zone makes a millisecond duration held in a Date format without any
        // local-time offset added.
        elapsedFormat.setTimeZone(new SimpleTimeZone(0, emptyString));
    }

    /**
     * Runs checkRow on every grid row for its side effects (dialogs and column-group assignment);
     * the per-row results are not collected.
     */
    private void checkAllRows() {
        for (int i = 0; i < this.context.getGrid().getRowCount(); i++) {
            checkRow(i);
        }
    }

    /**
     * Decides whether a row may run. Rows whose model is active always pass. For inactive models,
     * the primary node's layout is validated against the row's columns. If it is invalid, a
     * confirm dialog is shown; passing YES_OPTION, whose value 0 equals YES_NO_OPTION, gives a
     * yes/no dialog. Answering yes (0) assigns column groups and accepts the row. Any exception is
     * reported and the row is rejected.
     */
    private boolean checkRow(int row) {
        ObjectEditor item = this.context.getGrid().getItem(row);
        if (!item.getModel().isActive()) {
            com.alvino.hpl.model.TableModel2 pc = item.getPrimaryNode();
            try {
                if (com.alvino.hpl.util.ColumnTypeMapper.validateLayout(pc,item.getColumns())) {
                    return true;
                }
                String str = decryptString("");
                if (JOptionPane.showConfirmDialog(StudioApplication.getCurrentWorkspace().getPropertiesDocument().getJComponent(), str, decryptString(""), JOptionPane.YES_OPTION) != 0) {
                    return false;
                }
                // User wants the fields assigned appropriately.
                com.alvino.hpl.util.ColumnTypeMapper.assignGroupsIfKeyed(pc,item.getColumns());
                return true;
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(StudioApplication.getCurrentWorkspace().getPropertiesDocument().getJComponent(), decryptString("") + e.getMessage(), StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the layout and then wires the radio listeners. A failure is only printed, so the page
     * is still constructed.
     */
    public JobRunPage(boolean backAllowed) {
        this.backAllowed = backAllowed;
        try {
            this.buildLayout();
            registerListeners();
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void registerListeners() {
        RadioListener l = new RadioListener(this);
        appendRadio.addActionListener(l);
        skipRadio.addActionListener(l);
        replaceRadio.addActionListener(l);
    }

    /**
     * Copies the trimmed name field onto the row. Blank text, or text equal to the fixed string
     * checked below, leaves the row unchanged. For a record still carrying NEW_ID,
     * ensureUniqueName runs first; if it throws, the name is not applied and the exception reaches
     * the caller.
     */
    public void applyName(ObjectEditor item) throws Exception {
        if (item == null) {
            return;
        }
        String newName = newNameField.getText().trim();
        if (emptyLabel.equals(newName) || decryptString("").equals(newName)) {
            return;
        }
        if (item.getModel().getRecordId() == ItemRecord.NEW_ID) {
            //Check for existing uniquenss of the name.
            ensureUniqueName(newName, item);
        }
        item.setTableName(newName);
    }

    /**
     * Scans the explorer's existing records and throws when one has both the same title and the
     * same type code. A matching title with a different type code is allowed.
     */
    private void ensureUniqueName(String name, ObjectEditor item) throws Exception {
        Object[] values = item.getExplorer().getModel().getRecords().toArray();
        for (int i = 0; i < values.length; i++) {
            ItemRecord iv = (ItemRecord) values[i];
            if (name.equals(iv.getTitle()) && item.getModel().getTypeCode() == iv.getTypeCode()) {
                throw new Exception(decryptString("") + iv.getTypeLabel() + decryptString("") + name + decryptString(""));
            }
        }
    }

    /**
     * Shows the selected row in the page controls. The label uses a 1-based position: view index 0
     * appears as 1. For a locked row, a suppressed row selects the replace radio and any other
     * selects append. An unlocked row leaves the radios as they were.
     */
    private void showItem(ObjectEditor item) {
        if (item == null) {
            return;
        }
        statusLabel.setText(decryptString("") + (this.context.getGrid().getSelectedViewIndex() + 1) + decryptString("") + item.getTableName() + emptyString);
        includeCheckBox.setSelected(item.isLocked());
        if (item.isLocked()) {
            if (!item.isSuppressed()) {
                appendRadio.setSelected(true);
            }
            else {
                replaceRadio.setSelected(true);
            }
            newNameField.setEnabled(true);
        }
        newNameField.setText(item.getTableName() == null ? emptyString : item.getTableName());
        item.getExplorerModel().getTables().toArray();
        item.getExplorerModel().findKind(item.getTableTypeId());
    }

    public void setContext(DatabaseWizard context) {
        this.context = context;
    }

    public Component getComponent() {
        return this;
    }

    public String getHintText() {
        return decryptString("");
    }

    /**
     * Validation runs only while the wizard context is enabled.
     */
    public void validateData() throws Exception {
        if (this.context.isEnabled()) {
            this.context.rowModel.validate(4);
        }
    }

    /**
     * Non-live run. Every row is first set locked and not suppressed, so runJobs queues all rows
     * through its summary-text branch and creates no processors. afterwards, showItemDetails shows
     * the stored text of the selected row. The performing flag is cleared in the finally block
     * even if runJobs throws.
     */
    public void performAction() throws Exception {
        applyName(this.getCurrentItem());
        if (!prepareSelection()) {
            return;
        }
        // Runs with a particular table type name are refused before any row is changed.
        if (getCurrentItem().getTableType().getName().equals(decryptString(""))) {
            throw new Exception(decryptString(""));
        }
        this.performing = true;
        try {
            ObjectEditor[] array = this.context.rowModel.getItems();
            for (int i = 0; i < array.length; i++) {
                ObjectEditor item = array[i];
                item.setLocked(true);
                item.setSuppressed(false);
            }
            liveMode = false;
            runJobs();
            showItemDetails(selectedIndex);
        }
        finally {
            this.performing = false;
        }
    }

    /**
     * Resolves the grid's selected Document and sets it as the table type of every row. It returns
     * false, and the caller stops, when nothing is selected.
     */
    private boolean prepareSelection() {
        Document doc = this.context.getGrid().resolveSelectedModel();
        if (doc == null) {
            return false;
        }
        applyModelToRows(doc);
        return true;
    }

    private void applyModelToRows(Document doc) {
        for (int i = 0; i < this.context.getGrid().getRowCount(); i++) {
            this.context.getGrid().getItem(i).setTableType(doc);
        }
    }

    /**
     * Live run. Every row is marked suppressed, so runJobs queues only the checked rows, and each
     * of them gets a ProcessJob. Navigation and the grid buttons are disabled until resetState
     * re-enables them. On an exception, only the grid's busy flag is released before the error is
     * shown.
     */
    public void startRun() {
        try {
            if (!prepareSelection()) {
                return;
            }
            liveMode = true;
            stopOnFailure = this.context.document.isStopOnFailure();
            this.context.document.setNavigationEnabled(false);
            applyName(getCurrentItem());
            this.context.getGrid().busy = true;
            this.context.getGrid().setButtonsEnabled(false);
            this.performing = true;
            ObjectEditor[] array = this.context.rowModel.getItems();
            for (int i = 0; i < array.length; i++) {
                array[i].setSuppressed(true);
            }
            runJobs();
        }
        catch (Exception exc) {
            exc.printStackTrace();
            this.context.getGrid().busy = false;
            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), exc.getMessage());
        }
    }

    /**
     * Resets the page each time it is about to be shown: it clears the previous run's processors,
     * statuses and progress view, and sets nextJobIndex back to -1. It then shows row 0 and syncs
     * the current item through valueChanged. The document is told whether more than one row
     * exists.
     */
    public void notifyBeforeDisplay() {
        this.setBusy(false);
        this.processors = null;
        this.context.getGrid().clearStatus();
        nextJobIndex = -1;
        this.progressView.clearDisplay();
        showItemDetails(0);
        if (this.context.getGrid().getRowCount() > 0) {
            ObjectEditor item = items != null ? items[0] : null;
            ItemRecord record = this.context.getGrid().getItem(0).getModel();
            this.progressView.showModelInfo(record, item != null ? item.getExplorer() : null);
        }
        showItem(getCurrentItem());
        valueChanged(null);
        this.context.document.setMultipleRows(this.context.getGrid().getRowCount() > 1);
    }

    public Object getPageProperty(String key) {
        return null;
    }

    public void setRelativePages(WizardPage[] pages) {
    }

    public ImageIcon getIcon() {
        return null;
    }

    public String[] getButtonNames() {
        return buttonNames;
    }

    /**
     * Each button the wizard asks about is recorded and the grid's up and down buttons are hidden.
     * Once four buttons are recorded, later calls just return true.
     */
    public boolean shouldBeVisible(JButton button) {
        if (visibleButtons.size() == 4) {
            return true;
        }
        this.context.getGrid().upButton.setVisible(false);
        this.context.getGrid().downButton.setVisible(false);
        visibleButtons.add(button);
        return true;
    }

    /**
     * Builds and starts a run. The queue holds rows that are checked, or rows that are locked and
     * not suppressed. Each queued row is validated and its changes applied, and a server info
     * report is written. Suppressed rows then get an enqueued ProcessJob, while locked rows get a
     * text summary instead. Failures can end the run early through completeRun. Otherwise,
     * nextJobIndex is set to 0 and startNextJob launches the first processor.
     */
    public void runJobs() {
        this.onComplete = null;
        List<Object> targetTables = new ArrayList<Object>();
        this.context.document.syncStatus(decryptString(""));
        final ObjectEditor[] array = this.context.rowModel.getItems();
        java.util.Collection<Object> vc = new Vector<Object>();
        for (int i = 0; i < array.length; i++) {
            // && binds tighter than ||, so a row qualifies when it is checked, or when it is both
            // locked and not suppressed.
            if (this.context.getGrid().isChecked(array[i]) || array[i].isLocked() && !array[i].isSuppressed()) {
                vc.add(array[i]);
            }
        }
        final ObjectEditor[] queue = vc.toArray(new ObjectEditor[0]);
        if (queue.length == 0) {
            JOptionPane.showMessageDialog(this.context.document, decryptString(""), StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        jobCount = queue.length;
        this.processors = new com.alvino.ifxstudio.api.workspace.JobProcessor[jobCount];
        this.processorItems.clear();
        DatabaseSessionContext ce = null;
        // The completion task is created before the loop, so an early abort through completeRun
        // still runs it with whatever targetTables holds by then.
        onComplete = new CompletionTask(this, targetTables);
        try {
            int length = jobCount;
            for (int i = 0; i < length; i++) {
                ObjectEditor item = queue[i];
                boolean retain = false;
                ce = item.getExplorer();
                // A rejected row is un-suppressed and skipped, and its processors slot stays null,
                // so startNextJob passes over it.
                if (!checkRow(this.context.rowModel.indexOfItem(item))) {
                    item.setSuppressed(false);
                    continue;
                }
                try {
                    item.applyChangesInternal(false);
                    currentConnection = item.getExplorer();
                    try {
                        // The report folder comes from one system property, with a second property
                        // as the fallback. IO and SQL errors while writing the report are ignored
                        // so the run continues.
                        String reportFolder = System.getProperty(decryptString(""));
                        if (reportFolder == null) {
                            reportFolder = System.getProperty(decryptString(""));
                        }
                        ServerInfoReport.writeReport(item.getExplorer().getConnection(), new FileWriter(reportFolder + decryptString("")), decryptString("") + item.getModel().getTitle());
                    }
                    catch (IOException ie) {}
                    catch (SQLException se) {}
                    retain = true;
                    // Suppressed rows run as processors. The shared session for the row's profile
                    // is prepared first, and the processor is tagged with its queue index and
                    // wired to this page and the progress view.
                    if (item.isSuppressed()) {
                        try {
                            this.prepareServer(item);
                        }
                        catch (Exception e) {
                            throw e;
                        }
                        ProcessJob processor = (ProcessJob) this.createProcessor(item);
                        item.setJobProcessor(processor);
                        this.processors[i] = processor;
                        processor.setProperty(jobIndexKey, new Integer(i));
                        processor.addJobListener(this);
                        processor.setLineListener(this.progressView);
                        processor.enqueue();
                    }
                    else if (item.isLocked()) {
                        this.progressView.updateStatus(decryptString(""), null);
                        item.putValueByAlias(decryptString(""), decryptString(""));
                        this.progressView.setElapsedText(decryptString(""));
                        ItemRecord itemModel = item.getModel();
                        com.alvino.hpl.model.Section dataModel = this.getCurrentItem().getActiveData();
                        String processLabel = itemModel.getSource() != null ? item.getPrimaryNode().getDescription() : decryptString("");
                        String processName = itemModel.getSource() != null ? (itemModel.getSource().getSource() != null ? itemModel.getSource().getSource().getLabel() : decryptString("")) : decryptString("");
                        String keyText = item.getKeyDefinition() != null ? item.getKeyDefinition().getText() : decryptString("");
                        String primaryTable = item.getPrimaryNode() != null ? item.getPrimaryNode().getDisplayName() : decryptString("");
                        String filterText = item.getPrimaryNode() != null ? (item.getPrimaryNode().getFilter() != null ? item.getPrimaryNode().getFilter().getExpression() : decryptString("")) : decryptString("");
                        if (!item.getModel().isActive()) {
                            String secondaryPart = itemModel.isTypeOne() ? decryptString("") + (dataModel != null ? dataModel.getTitle() : decryptString("")) : decryptString("") + processLabel + decryptString("") + processName + ')';
                            item.setText(decryptString("") + item.getExplorer().getCurrentSession().getServerName() + decryptString("") + decryptString("") + itemModel.getTitle() + decryptString("") + keyText + decryptString("") + primaryTable + decryptString("") + filterText + decryptString("") + secondaryPart + decryptString(""));
                        }
                        else {
                            item.setText(decryptString("") + item.getExplorer().getCurrentSession().getServerName() + decryptString("") + decryptString("") + itemModel.getTitle() + decryptString("") + keyText + decryptString(""));
                        }
                        this.progressView.progressField.setText(item.getModel().describe(item.getExplorer()));
                    }
                    item.setModified(false);
                    // Unlocked rows are kept as modified and collected into targetTables for the
                    // completion task; locked rows clear the grid's changed state instead.
                    if (!item.isLocked()) {
                        item.setModified(true);
                        targetTables.add(item);
                    }
                    else {
                        this.context.getGrid().setChanged(false);
                    }
                    this.setButtonsEnabled(true);
                }
                catch (Exception e) {
                    // The failed row's slot is emptied. If more rows remain, the user may choose
                    // to continue (0), and the loop moves on. Declining, or a failure on the last
                    // row, clears processors and ends the run through completeRun.
                    this.processors[i] = null;
                    String message = decryptString("") + (retain ? decryptString("") : decryptString("")) + decryptString("") + (i + 1) + decryptString("") + e.getClass().getName() + decryptString("") + e.getMessage();
                    if (i + 1 < jobCount) {
                        if (JOptionPane.showConfirmDialog(this, message + decryptString(""), StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE) == 0) {
                            continue;
                        }
                    }
                    else {
                        JOptionPane.showMessageDialog(this, message, StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
                    }
                    processors = null;
                    completeRun();
                    return;
                }
            }
        }
        finally {
            // Only the connection of the last row handled in the loop is refreshed.
            if (ce != null) {
                ce.refreshInfo();
            }
        }
        nextJobIndex = 0;
        startNextJob();
    }

    /**
     * Saves each temporary row, then removes its record from the explorer model. An SQLException
     * stops the loop at that row. The last connection touched is refreshed either way.
     */
    private void removeItems(List<Object> temporaryItems) {
        DatabaseSessionContext ce = null;
        try {
            for (int i = 0; i < temporaryItems.size(); i++) {
                ObjectEditor tem = (ObjectEditor) temporaryItems.get(i);
                ce = tem.getExplorer();
                tem.save();
                tem.getExplorerModel().getRecords().remove(tem.getModel());
            }
        }
        catch (SQLException exc) {
            exc.printStackTrace();
        }
        finally {
            if (ce != null) {
                ce.refreshInfo();
            }
        }
    }

    /**
     * Creates the processor and records which row it belongs to, so later events can find the row
     * again.
     */
    private com.alvino.ifxstudio.api.workspace.JobProcessor createProcessor(ObjectEditor objectEditor) throws Exception {
        ItemRecord itemRecord = objectEditor.getModel();
        DatabaseSessionContext connection = objectEditor.getExplorer();
        ProcessJob processJob = new ProcessJob(connection, itemRecord);
        this.processorItems.put(processJob, objectEditor);
        return processJob;
    }

    /**
     * Opens and flushes a session once per base profile name. A null session throws, which runJobs
     * treats as a failure of that row.
     */
    public void prepareServer(ObjectEditor item) throws Exception {
        item.getModel();
        DatabaseSessionContext connection = item.getExplorer();
        String connectionName = connection.getBaseProfileName();
        Object value = this.initializedServers.get(connectionName);
        if (value == null) {
            com.alvino.hpl.runtime.Session session = com.alvino.hpl.explorer.LibraryLauncher.openSession(connection);
            if (session == null) {
                throw new Exception(decryptString(""));
            }
            session.flush();
            this.initializedServers.put(connectionName, Boolean.TRUE);
        }
    }

    @SuppressWarnings("unused")
    private com.alvino.ifxstudio.api.workspace.JobProcessor openAccessor(ObjectEditor objectEditor) throws Exception {
        objectEditor.resolvePrimaryTarget();
        objectEditor.resolveSecondaryTarget();
        File file = (File) objectEditor.resolvePrimaryTarget().getValue(SelectionItem.objectKey);
        DatabaseObject databaseObject = (DatabaseObject) objectEditor.resolveSecondaryTarget().getValue(SelectionItem.objectKey);
        objectEditor.getCache();
        databaseObject.getAccessor();
        return null;
    }

    /**
     * The value goes to enabledFlag, and the document is asked to refresh this page.
     */
    void setBusy(boolean busy) {
        this.enabledFlag = busy;
        this.context.document.refreshPage(this);
    }

    /**
     * Starts the next job and reports whether the run ended. In sequential mode, null slots are
     * skipped and the first non-null processor at or after nextJobIndex is started on a new
     * thread, then its row is selected. nextJobIndex is not advanced here; handleJobEvent advances
     * it when the job finishes. For example, with processors [null, P1, P2]: P1 starts at index 1,
     * its finish moves the index to 2 and starts P2, and P2's finish moves it to 3, which equals
     * jobCount, so completeRun runs. An index of -1 also ends the run.
     */
    private boolean startNextJob() {
        int maximum = maxConcurrent;
        int operating = 0;
        if (maxConcurrent == 1) {
            if (nextJobIndex >= 0 && nextJobIndex < jobCount) {
                com.alvino.ifxstudio.api.workspace.JobProcessor jp = null;
                while (nextJobIndex < jobCount) {
                    jp = processors[nextJobIndex];
                    if (jp != null) {
                        break;
                    }
                    nextJobIndex++;
                }
                if (jp != null && nextJobIndex < jobCount) {
                    new Thread(jp).start();
                    this.context.getGrid().selectItem((ObjectEditor) processorItems.get(jp));
                    valueChanged(null);
                }
            }
            // A launched job is still pending, so the page buttons stay disabled until its finish
            // event arrives.
            if (nextJobIndex != -1 && nextJobIndex < jobCount) {
                setButtonsEnabled(false);
                return false;
            }
            completeRun();
            return true;
        }
        // Concurrent branch: it starts processors whose status is 1, up to maxConcurrent of them.
        // If none is started, the run is treated as finished.
        int total = jobCount;
        for (int i = 0; i < total; i++) {
            com.alvino.ifxstudio.api.workspace.JobProcessor processor = processors[i];
            if (processor == null) {
                continue;
            }
            int status = processor.getStatus();
            if (status == 1) {
                new Thread(processor).start();
                operating++;
                if (maximum == 1) {
                    this.context.getGrid().selectItem(this.context.getGrid().getItem(i));
                }
            }
            if (operating >= maximum) {
                break;
            }
        }
        if (operating == 0) {
            completeRun();
            return true;
        }
        return false;
    }

    /**
     * The completion task is cleared before it is handed to a CallbackThread, so a second call
     * falls through to resetState. The current status text is captured first and passed along.
     */
    private void completeRun() {
        Runnable command = this.onComplete;
        if (command != null) {
            this.onComplete = null;
            String text = this.progressView.getStatusText();
            this.progressView.updateStatus(decryptString(""), null);
            new CallbackThread(this, command, text).start();
        }
        else {
            resetState();
        }
    }

    /**
     * Returns the page and grid to their idle state after a run. ResetTask is deferred to a later
     * turn of the event thread.
     */
    private void resetState() {
        this.performing = false;
        this.context.getGrid().busy = false;
        this.context.getGrid().updateItemsFromObjects();
        this.context.document.syncStatus(null);
        this.context.document.setNavigationEnabled(true);
        this.context.getGrid().setButtonsEnabled(true);
        valueChanged(null);
        SwingUtilities.invokeLater(new ResetTask(this));
    }

    void setButtonsEnabled(boolean flag) {
        for (int i = 0; i < visibleButtons.size(); i++) {
            Object obj = visibleButtons.elementAt(i);
            if (obj instanceof JButton) {
                ((JButton) obj).setEnabled(flag);
            }
        }
    }

    public void allowToGoBack() throws Exception {
    }

    /**
     * Content rows: status label in row 0 across two columns; options in row 1, with a filler
     * panel taking the spare width; and the progress view in row 2, which takes all the spare
     * space. The scroll pane shows scrollbars when the page is smaller than the 600 by 300
     * content.
     */
    private void buildLayout() throws Exception {
        this.setLayout(this.pageLayout);
        contentPanel.setLayout(contentLayout);
        gridPanel.setLayout(gridLayout);
        statusLabel.setMinimumSize(new Dimension(47, 22));
        statusLabel.setPreferredSize(new Dimension(47, 22));
        statusLabel.setText(decryptString(""));
        progressPanel.setLayout(progressLayout);
        contentPanel.setMinimumSize(new Dimension(600, 300));
        contentPanel.setPreferredSize(new Dimension(600, 300));
        scrollPane = new JScrollPane(contentPanel);
        scrollPane.setBorder(null);
        this.add(scrollPane, decryptString(""));
        Component optionsPanel = buildOptionsPanel();
        contentPanel.add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 8, 8));
        contentPanel.add(new JPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 8, 8));
        contentPanel.add(gridPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 8, 8));
        progressPanel.add(progressView, decryptString(""));
        gridPanel.add(progressPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        contentPanel.add(statusLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        Font font = statusLabel.getFont();
        statusLabel.setFont(font.deriveFont(Font.BOLD));
    }

    /**
     * The name field's width scales with the font: a scale factor of 1.25 gives 160 × 1.25 = 200
     * pixels. The button group keeps at most one of the three radios selected, which the
     * RadioListener mapping relies on.
     */
    private Component buildOptionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel l1 = new JLabel(decryptString(""));
        panel.add(l1, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(newNameField, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        newNameField.setMinimumSize(new Dimension((int) (160.0F * GUIDefaults.getFontScaleFactor()), GUIDefaults.getFieldHeight()));
        newNameField.setPreferredSize(new Dimension((int) (160.0F * GUIDefaults.getFontScaleFactor()), GUIDefaults.getFieldHeight()));
        ButtonGroup bg = new ButtonGroup();
        bg.add(skipRadio);
        bg.add(appendRadio);
        bg.add(replaceRadio);
        return panel;
    }

    private void reset() {
    }

    /**
     * Created lazily on first request and then reused.
     */
    public SettingsMap getSharedState() {
        if (sharedState == null) {
            sharedState = new SettingsMap();
        }
        return sharedState;
    }

    /**
     * In non-live mode the log area shows the row's stored summary text. In live mode it shows the
     * row's processor progress, or the model info with an empty status when the row has no
     * processor.
     */
    void showItemDetails(int index) {
        ObjectEditor item = this.context.getGrid().getItem(index);
        if (!liveMode) {
            this.progressView.getLogArea().setText(item.getText());
        }
        else {
            com.alvino.ifxstudio.api.workspace.JobProcessor processor = item.getJobProcessor();
            if (processor != null) {
                updateProgress(processor);
            }
            else {
                this.progressView.showModelInfo(item.getModel(), item.getExplorer());
                this.progressView.updateStatus(emptyString, emptyString);
            }
        }
    }

    /**
     * Null or empty text becomes emptyLabel, and an unchanged label is not touched.
     * paintImmediately repaints synchronously instead of waiting for the event queue.
     */
    private void setLabelText(JLabel label, String text) {
        if (text == null || text.length() == 0) {
            text = emptyLabel;
        }
        if (text.equals(label.getText())) {
            return;
        }
        label.setText(text != null ? text : " ");
        label.paintImmediately(0, 0, label.getWidth(), label.getHeight());
    }

    private void repaintComponent(JComponent component) {
        component.paintImmediately(0, 0, component.getWidth(), component.getHeight());
    }

    /**
     * Refreshes the progress view for a processor. Elapsed time for status 2 is measured from the
     * start time (zero if the start time is 0). For other statuses it comes from the elapsed-time
     * counter. Negative values are clamped to 0. The busy flag is cleared only for ProcessJob
     * status 101.
     */
    void updateProgress(com.alvino.ifxstudio.api.workspace.JobProcessor jobProcessor) {
        int status = jobProcessor.getStatus();
        String currentStageName = (status == 2) ? (String) jobProcessor.getCurrentOperation(null) : "";
        ProcessJob processJob = (ProcessJob) jobProcessor;
        this.progressView.refreshDisplay(processJob);
        if (processJob.getStatus() == 101) {
            busy = false;
        }
        else {
            busy = true;
        }
        if (status == 2) {
            if (jobProcessor.getStartTime() == 0L) {
                elapsedTime.setTime(0L);
            }
            else {
                elapsedTime.setTime(Math.max(0L, System.currentTimeMillis() - jobProcessor.getStartTime()));
            }
        }
        else {
            elapsedTime.setTime(Math.max(0L, jobProcessor.getCounter(com.alvino.ifxstudio.api.workspace.JobProcessor.TIME_ELLAPSED)));
        }
        String elapsedTimeText = elapsedFormat.format(elapsedTime);
        if (status == 2) {
            long speed = jobProcessor.getCounter(com.alvino.ifxstudio.api.workspace.JobProcessor.SPEED);
            if (speed > 0) {
                elapsedTimeText = String.valueOf(speed) + decryptString("");
            }
            else {
                elapsedTimeText = emptyLabel;
            }
        }
        else {
            elapsedTimeText = emptyLabel;
        }
        long itemCount = jobProcessor.getCounter(com.alvino.ifxstudio.api.workspace.JobProcessor.ITEMS_PROCESSED);
        long errorCount = jobProcessor.getCounter(com.alvino.ifxstudio.api.workspace.JobProcessor.NUMBER_OF_ERRORS);
        String countText = emptyLabel;
        if (status == 2) {
            // A remaining-time counter in seconds is turned into milliseconds for formatting: 90
            // becomes 90000. Values under 1 keep the earlier text.
            long seconds = jobProcessor.getCounter(com.alvino.ifxstudio.api.workspace.JobProcessor.TIME_REMAINING);
            if (seconds >= 1) {
                elapsedTime.setTime(seconds * 1000);
                elapsedTimeText = elapsedFormat.format(elapsedTime);
            }
        }
        int percentComplete = 0;
        if (status == 2) {
            percentComplete = Math.max(0, jobProcessor.getPercentComplete());
        }
    }

    /**
     * Statuses 3, 4 and 5 are the same ones handleJobEvent treats as a processor finishing.
     */
    static boolean isFinishedStatus(int status) {
        return status == 3 || status == 4 || status == 5;
    }

    /**
     * Gives the grid cell text for a status. Status 1 gives an empty cell; unlisted values fall to
     * the default text.
     */
    static String statusText(int status) {
        switch(status) {
            case 1:
                return "";
            case 2:
                return decryptString("");
            case 3:
                return decryptString("");
            case 4:
                return decryptString("");
            case 5:
                return decryptString("");
            case 6:
                return decryptString("");
            default:
                return decryptString("");
        }
    }

    /**
     * Syncs the page with the grid selection, and does nothing while hidden or with no selection.
     * The name field is applied to the previously current row before currentItem moves, so an edit
     * is not lost on switching. A naming error is shown but does not block the switch.
     * selectedIndex is updated last so the change test compares against the previous index.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!isVisible()) {
            return;
        }
        int newIndex = this.context.getGrid().getSelectedViewIndex();
        if (newIndex == -1) {
            return;
        }
        try {
            applyName(getCurrentItem());
        }
        catch (Exception exc) {
            NarrowOptionPane.showErrorDialog(this.context.getFrame(), exc.getMessage());
        }
        this.currentItem = this.context.getGrid().getSelectedItem();
        showItem(getCurrentItem());
        if (newIndex != selectedIndex) {
            com.alvino.ifxstudio.api.workspace.JobProcessor jp = getCurrentItem().getJobProcessor();
            this.attachProcessor((ProcessJob) jp);
            showItemDetails(newIndex);
        }
        Object selectedItem = null;
        if (newIndex < 0) {
            return;
        }
        this.context.getGrid().getItem(newIndex).getCache();
        this.selectedIndex = newIndex;
    }

    /**
     * Returns the processor mapped to the editor. When none matches, the last key visited is
     * returned, or null for an empty map.
     */
    private com.alvino.ifxstudio.api.workspace.JobProcessor findProcessor(ObjectEditor editor) {
        Iterator<Object> keys = this.processorItems.keySet().iterator();
        com.alvino.ifxstudio.api.workspace.JobProcessor match = null;
        while (keys.hasNext()) {
            match = (com.alvino.ifxstudio.api.workspace.JobProcessor) keys.next();
            if (editor.equals(this.processorItems.get(match))) {
                return match;
            }
        }
        return match;
    }

    /**
     * Redirects the job's line output to the progress view and binds the view to it.
     */
    private void attachProcessor(ProcessJob job) {
        if (job != null) {
            job.setLineListener(this.progressView);
            this.progressView.bindOperation(job);
        }
    }

    /**
     * Processors run on their own threads, so events arriving off the event thread are re-posted
     * through invokeLater before any Swing state is touched.
     */
    public void jobChanged(JobEvent event) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleJobEvent(event);
        }
        else {
            SwingUtilities.invokeLater(new JobEventTask(this, event));
        }
    }

    /**
     * Event flag bit 1 with status 3, 4 or 5 means a job finished. The row's status cell is
     * updated, and status 3 unchecks the row. Using doneKey, the queue then advances once per
     * processor. Errors are reported, and in sequential mode with rows left the user can stop the
     * run, which sets nextJobIndex to -1. stopOnFailure stops on status 4, and status 5 asks
     * before continuing. startNextJob then launches the next job or ends the run.
     */
    private void handleJobEvent(JobEvent event) {
        JobProcessor processor = event.getProcessor();
        int index = ((Integer) processor.getProperty(jobIndexKey)).intValue();
        ObjectEditor item = (ObjectEditor) processorItems.get(processor);
        int status = processor.getStatus();
        String indexText = decryptString("") + String.valueOf(index + 1);
        if ((event.getFlags() & 1) != 0) {
            switch(status) {
                case 3:
                case 4:
                case 5:
                    context.getGrid().putCellData(item, statusText(status));
                    if (status == 3) {
                        context.getGrid().setItemChecked(item, false);
                    }
                    context.getGrid().fireTableChanged();
                    if (processor.getProperty(doneKey) != null) {
                        break;
                    }
                    processor.setProperty(doneKey, Boolean.TRUE);
                    updateProgress(processor);
                    JobException jx = processor.getError();
                    nextJobIndex++;
                    if (jx != null) {
                        String message = decryptString("") + indexText + decryptString("") + jx.getMessage();
                        if (maxConcurrent > 1) {
                            JOptionPane.showMessageDialog(StudioApplication.getCurrentWorkspace().getPropertiesDocument().getJComponent(), message, StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
                        }
                        else {
                            if (nextJobIndex < jobCount) {
                                if (JOptionPane.showConfirmDialog(this, message + decryptString(""), StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE) == JOptionPane.NO_OPTION) {
                                    // Stop
                                    nextJobIndex = -1;
                                }
                            }
                            else {
                                JOptionPane.showMessageDialog(StudioApplication.getCurrentWorkspace().getPropertiesDocument().getJComponent(), message, StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                    if (stopOnFailure) {
                        if (status == 4) {
                            nextJobIndex = -1;
                        }
                    }
                    if (status == 5) {
                        if (nextJobIndex != -1 && nextJobIndex < jobCount) {
                            if (JOptionPane.showConfirmDialog(StudioApplication.getCurrentWorkspace().getPropertiesDocument().getJComponent(), decryptString(""), StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                                nextJobIndex = -1;
                            }
                        }
                    }
                    startNextJob();
                    break;
                default:
                    break;
            }
        }
        // The mask 5 covers bits 1 and 4, so either flag refreshes the row's status cell.
        if ((event.getFlags() & 5) != 0) {
            context.getGrid().putCellData(item, statusText(status));
            context.getGrid().fireTableChanged();
        }
        // The progress panel follows only the row currently shown on the page.
        if (getCurrentItem().equals(item)) {
            updateProgress(processor);
        }
    }

    /**
     * Acts only when the current row's processor belongs to this run's processorItems.
     */
    void stopCurrent(ActionEvent e) {
        if (processors != null && getCurrentItem() != null) {
            if (processorItems.containsKey(getCurrentItem().getJobProcessor())) {
                getCurrentItem().getJobProcessor().stop();
            }
        }
    }

    void showCurrentError(ActionEvent e) {
        if (processors != null && getCurrentItem() != null) {
            if (processorItems.containsKey(getCurrentItem().getJobProcessor())) {
                showProcessorError(getCurrentItem().getJobProcessor());
            }
        }
    }

    /**
     * The error dialog title uses a 1-based queue position, taken from jobIndexKey.
     */
    void showProcessorError(JobProcessor processor) {
        int processorIndex = ((Integer) processor.getProperty(jobIndexKey)).intValue();
        context.getGrid().getItem(processorIndex);
        String error = processor.getError() != null ? processor.getError().getMessage() : null;
        if (error != null) {
            ErrorDetailsDialog.show(StudioApplication.getCurrentFrame(), decryptString("") + String.valueOf(processorIndex + 1), error);
        }
        else {
            JOptionPane.showMessageDialog(this, decryptString(""), decryptString(""), JOptionPane.ERROR_MESSAGE);
        }
    }

    private ObjectEditor getCurrentItem() {
        return currentItem;
    }

    public boolean isBackAllowed() {
        return backAllowed;
    }

    /**
     * Static bridges that let other classes in the package reach this page's private members.
     */
    static void removeItemsOf(JobRunPage page, List<Object> items) {
        page.removeItems(items);
    }

    static void resetStateOf(JobRunPage page) {
        page.resetState();
    }

    static DatabaseSessionContext connectionOf(JobRunPage page) {
        return page.currentConnection;
    }

    static void handleEventOf(JobRunPage page, JobEvent event) {
        page.handleJobEvent(event);
    }

    // Writes the chosen option back to the current row, the inverse of showItem.
    static class RadioListener implements ActionListener {

        /**
         * The page whose current row and radio buttons this listener reads.
         */
        private final JobRunPage owner;

        RadioListener(JobRunPage owner) {
            this.owner = owner;
        }

        /**
         * Skip leaves the row unlocked, append locks it, and replace locks and suppresses it. The
         * name field is enabled for any choice except skip.
         */
        public void actionPerformed(ActionEvent e) {
            ObjectEditor item = this.owner.getCurrentItem();
            if (item != null) {
                item.setLocked(!this.owner.skipRadio.isSelected());
                item.setSuppressed(this.owner.replaceRadio.isSelected());
            }
            this.owner.newNameField.setEnabled(!this.owner.skipRadio.isSelected());
        }
    }

    /**
     * Returns a copy of the text with each character XORed against one of five key values, chosen
     * by its position k % 5. The inner loop handles one character and breaks back to the outer
     * loop, which stops when k reaches the length. A one-character input still gets one pass,
     * because doAction starts false and the outer condition is then true.
     */
    private static String decryptString(String str) {
        char[] chars = str.toCharArray();
        int offset = chars.length;
        boolean doAction = offset != 1;
        int k = 0;
        while (doAction ? k < offset : true) {
            doAction = false;
            while (true) {
                char c = chars[k];
                char key = 0;
                switch (k % 5) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 42;
                        break;
                }
                chars[k] = (char) (c ^ key);
                k++;
                if (offset != 0) {
                    doAction = true;
                    break;
                }
            }
        }
        return new String(chars);
    }
}
