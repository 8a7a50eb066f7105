/*
 * Connects database objects in the studio explorer to up to three external extension libraries
 * that do the actual editing, inspecting and development work. The explorer asks matchNode and the
 * isAction methods whether a node qualifies, then calls performCustomAction for one node or
 * performMultiObjectAction for a selection. Edit and inspect pick a library through selectLibrary,
 * which may ask the user through ChoiceDialog; development calls always go to the primary library.
 * Libraries are looked up lazily and cached in instance fields, while the actions, their codes and
 * the toolbar array are static and built once in the static initializer.
 */
package com.alvino.dbtools;

import com.alvino.hpl.explorer.ModuleIconLoader;
import com.alvino.hpl.explorer.Module;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionID;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Serves as an explorer node extension, a multi-selection action processor and an extension
 * library others can call through invokeMethod.
 */
public class DatabaseObjectActions
implements NodeExtension, MultiObjectActionProcessor, ExtensionID, ExtensionLibrary {
    public static final String EMPTY_TEXT = "";
    /**
     * Assigned by ActionPool.newCode in the static block, so the values exist only after class
     * load; every check in this class compares against these fields, never against literals.
     */
    public static final int inspectActionCode;
    public static final int editActionCode;
    public static int developmentActionCode;
    static final Icon developmentIcon;
    static final Icon inspectIcon;
    static final Icon editIcon;
    static final StudioAction editAction;
    static final StudioAction inspectAction;
    static final StudioAction refreshAction;
    static final StudioAction developmentAction;
    /**
     * Filled on demand by loadLibraries; any of the three can remain null if the lookup finds
     * nothing, so each user checks before calling.
     */
    ExtensionLibrary primaryLibrary;
    ExtensionLibrary secondaryLibrary;
    ExtensionLibrary tertiaryLibrary;
    /**
     * Static and shared by all instances: the static block sets edit and inspect, and any
     * constructor run may replace it with a three-action array.
     */
    static StudioAction[] toolbarActions;
    private static StudioAction[] multiObjectActions;

    /**
     * Widens the shared toolbar array only when development is enabled, and marks the development
     * action as not for the toolbar on every construction.
     */
    DatabaseObjectActions() {
        if (ServerStudioUtils.isDevelopmentEnabled()) {
            DatabaseObjectActions.toolbarActions = new StudioAction[]{DatabaseObjectActions.editAction, DatabaseObjectActions.inspectAction, DatabaseObjectActions.developmentAction};
        }
        DatabaseObjectActions.developmentAction.setForToolbar(false);
    }

    /**
     * Looks up only the fields that are still null, so a library that was missing on one call is
     * looked up again on the next, and one already found is never replaced.
     */
    private void loadLibraries() {
        if (this.primaryLibrary == null) {
            this.primaryLibrary = ExtensionManager.getLibrary(decodeString(""));
        }
        if (this.secondaryLibrary == null) {
            this.secondaryLibrary = ExtensionManager.getLibrary(decodeString(""));
        }
        if (this.tertiaryLibrary == null) {
            this.tertiaryLibrary = ExtensionManager.getLibrary(decodeString(""));
        }
    }

    public String getXID() {
        return decodeString("");
    }

    /**
     * Accepts database objects of types 1, 4, 12 and 101; any other node, including
     * non-DatabaseObject nodes, is rejected.
     */
    public boolean matchNode(StudioNode node) {
        if (node instanceof DatabaseObject) {
            switch (((DatabaseObject)node).getType()) {
                case 1:
                case 4:
                case 12:
                case 101: {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depends on the action code alone; the node is not examined, so matchNode is the only type
     * filter for single-node actions.
     */
    public boolean isActionSupported(StudioNode node, int actionCode) {
        if (actionCode == DatabaseObjectActions.inspectActionCode || actionCode == DatabaseObjectActions.editActionCode || actionCode == DatabaseObjectActions.developmentActionCode) {
            return true;
        }
        return false;
    }

    public boolean isActionEnabled(StudioNode node, int actionCode) {
        if (actionCode == DatabaseObjectActions.inspectActionCode || actionCode == DatabaseObjectActions.editActionCode || actionCode == DatabaseObjectActions.developmentActionCode) {
            return true;
        }
        return false;
    }

    public Class getDocumentClass(int actionCode) {
        return null;
    }

    /**
     * Returns the shared static array itself, so every node gets the same array and any later
     * constructor change is seen by all.
     */
    public StudioAction[] getCustomActions(StudioNode node) {
        return DatabaseObjectActions.toolbarActions;
    }

    public Icon getIcon(StudioNode node, Icon defaultIcon, int selectedActionCode) {
        return defaultIcon;
    }

    /**
     * Returns 1 when one of the three action codes was handled and 0 otherwise; the node is cast
     * before any check, so it must be a DatabaseObject.
     */
    public int performCustomAction(StudioNode node, CustomActionEvent e) {
        int actionCode = e.getActionCode();
        DatabaseObject dbObj = (DatabaseObject)node;
        // Type 101 objects take a deferred path for all three actions instead of the direct calls
        // below.
        if (dbObj.getType() == 101 && (actionCode == DatabaseObjectActions.inspectActionCode || actionCode == DatabaseObjectActions.editActionCode || actionCode == DatabaseObjectActions.developmentActionCode)) {
            final StudioExplorer explorer = e.getExplorer();
            final Cursor priorCursor = explorer.getComponent().getCursor();
            // Show a wait cursor while the action runs on the event queue
            explorer.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The task gets the cursor that was showing before the wait cursor, and runs after the
            // current event finishes, letting the wait cursor paint first.
            SwingUtilities.invokeLater(new CustomActionTask(this, actionCode, node, explorer, priorCursor));
            return 1;
        }
        if (actionCode == DatabaseObjectActions.inspectActionCode) {
            this.inspectObject(e.getWorkspace(), dbObj);
            return 1;
        }
        if (actionCode == DatabaseObjectActions.editActionCode) {
            this.editObject(e.getWorkspace(), dbObj);
            return 1;
        }
        if (actionCode == DatabaseObjectActions.developmentActionCode) {
            this.performDevelopmentAction(e.getWorkspace(), dbObj);
            return 1;
        }
        return 0;
    }

    /**
     * Uses the primary library with no choice dialog; if it is absent nothing happens, and any
     * throwable from the call is printed and swallowed so the explorer keeps running.
     */
    private void performDevelopmentAction(StudioWorkspace workspace, DatabaseObject dbObject) {
        this.loadLibraries();
        ExtensionLibrary library = this.primaryLibrary;
        if (library != null) {
            try {
                library.invokeMethod(5, new Object[]{dbObject}, this);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Sends the whole node array as one argument under method number 6, unlike the single-object
     * variant which sends one DatabaseObject under 5.
     */
    private void performBulkDevelopmentAction(StudioNode[] nodes) {
        this.loadLibraries();
        ExtensionLibrary library = this.primaryLibrary;
        if (library != null) {
            try {
                library.invokeMethod(6, new Object[]{nodes}, this);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    // Uses the only loaded library, or lets resolveLibraryCode pick between them
    private ExtensionLibrary selectLibrary(boolean primary) {
        // When both the primary and secondary are missing this returns the null secondary, and
        // callers then do nothing.
        this.loadLibraries();
        if (this.primaryLibrary == null) {
            return this.secondaryLibrary;
        }
        if (this.secondaryLibrary == null) {
            return this.primaryLibrary;
        }
        // Edit passes true and gets MODE_SINGLE, inspect passes false and gets MODE_ALTERNATE; the
        // tertiary library can only be reached through the dialog result, never as a fallback.
        switch (DatabaseObjectActions.resolveLibraryCode(primary ? ChoiceDialog.MODE_SINGLE : ChoiceDialog.MODE_ALTERNATE)) {
            case ChoiceDialog.RESULT_ACCEPTED_PLAIN: {
                return this.primaryLibrary;
            }
            case ChoiceDialog.RESULT_ACCEPTED_SECOND: {
                return this.secondaryLibrary;
            }
            case ChoiceDialog.RESULT_ACCEPTED_OPTION: {
                return this.tertiaryLibrary;
            }
        }
        // Any dialog result other than the three accepted codes, such as a cancel, yields null.
        return null;
    }

    private static int resolveLibraryCode(int mode) {
        return ChoiceDialog.showChoiceDialog(mode);
    }

    /**
     * Library choice happens first, so the user may see a dialog before the call with method
     * number 1 is made.
     */
    private void editObject(StudioWorkspace workspace, DatabaseObject dbObject) {
        ExtensionLibrary library = this.selectLibrary(true);
        if (library != null) {
            try {
                library.invokeMethod(1, new Object[]{dbObject}, this);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void inspectObject(StudioWorkspace workspace, DatabaseObject dbObject) {
        ExtensionLibrary library = this.selectLibrary(false);
        if (library != null) {
            try {
                library.invokeMethod(2, new Object[]{dbObject}, this);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as submitNodesToPrimaryLibrary but with method number 4; the primary library is
     * used without asking.
     */
    private void passNodesToPrimaryLibrary(StudioNode[] nodes) {
        this.loadLibraries();
        ExtensionLibrary library = this.primaryLibrary;
        if (library != null) {
            try {
                library.invokeMethod(4, new Object[]{nodes}, this);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * The library is chosen now, on the calling thread, and may be null; the deferred task
     * receives it as is.
     */
    private void scheduleBulkEdit(StudioNode[] nodes) {
        final ExtensionLibrary library = this.selectLibrary(true);
        SwingUtilities.invokeLater(new EditNodesTask(this, library, nodes));
    }

    /**
     * Like scheduleBulkEdit it selects with the edit mode, but hands the work to a different task
     * type.
     */
    private void scheduleNodesTask(StudioNode[] nodes) {
        final ExtensionLibrary library = this.selectLibrary(true);
        SwingUtilities.invokeLater(new PrimaryModeNodesTask(this, library, nodes));
    }

    /**
     * Passes the node array unconverted under method number 3; throwables are printed and not
     * rethrown.
     */
    private void submitNodesToPrimaryLibrary(StudioNode[] nodes) {
        this.loadLibraries();
        ExtensionLibrary library = this.primaryLibrary;
        if (library != null) {
            try {
                library.invokeMethod(3, new Object[]{nodes}, this);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Selection uses the inspect mode before deferring, mirroring scheduleBulkEdit.
     */
    private void scheduleBulkInspect(StudioNode[] nodes) {
        final ExtensionLibrary library = this.selectLibrary(false);
        SwingUtilities.invokeLater(new InspectNodesTask(this, library, nodes));
    }

    public StudioAction[] getMultiObjectActions() {
        return multiObjectActions;
    }

    /**
     * Only edit, inspect and development codes qualify, and every node must be of type 1, 4 or 12;
     * type 101 is allowed singly by matchNode but rejected here. An empty array passes. Example:
     * types {1, 12} give true, {1, 101} give false.
     */
    public boolean isMultiObjectActionSupported(int actionCode, StudioNode[] nodes) {
        if (actionCode != DatabaseObjectActions.editAction.getCode() && actionCode != DatabaseObjectActions.inspectAction.getCode() && actionCode != DatabaseObjectActions.developmentAction.getCode()) {
            return false;
        }
        int length = nodes.length;
        for (int i = 0; i < length; ++i) {
            try {
                switch (((DatabaseObject)nodes[i]).getType()) {
                    case 1:
                    case 4:
                    case 12: {
                        continue;
                    }
                    default: {
                        return false;
                    }
                }
            }
            catch (Throwable t) {
                // A node that is not a DatabaseObject throws on the cast, and that is reported as
                // unsupported rather than propagated.
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the supported check, this ignores the nodes and looks only at the code.
     */
    public boolean isMultiObjectActionEnabled(int actionCode, StudioNode[] nodes) {
        return actionCode == DatabaseObjectActions.editAction.getCode() || actionCode == DatabaseObjectActions.inspectAction.getCode() || actionCode == DatabaseObjectActions.developmentAction.getCode();
    }

    /**
     * Returns 1 even for an unrecognised code, in which case nothing is done.
     */
    public int performMultiObjectAction(int actionCode, StudioNode[] nodes) {
        if (actionCode == DatabaseObjectActions.editAction.getCode()) {
            this.scheduleBulkEdit(nodes);
        } else if (actionCode == DatabaseObjectActions.inspectAction.getCode()) {
            this.scheduleBulkInspect(nodes);
        } else if (actionCode == DatabaseObjectActions.developmentAction.getCode()) {
            this.performBulkDevelopmentAction(nodes);
        }
        return 1;
    }

    /**
     * Null in gives null out; a non-DatabaseObject element throws ClassCastException.
     */
    private DatabaseObject[] toDatabaseObjects(StudioNode[] nodes) {
        if (nodes == null) {
            return null;
        }
        DatabaseObject[] dbos = new DatabaseObject[nodes.length];
        for (int i = 0; i < nodes.length; ++i) {
            dbos[i] = (DatabaseObject)nodes[i];
        }
        return dbos;
    }

    public String getLibraryID() {
        return decodeString("");
    }

    // Registers the module and reports whether its action property is available
    static boolean checkModuleRegistration() {
        ((Map)StudioApplication.getProperty(decodeString(""))).put(Module.instance, null);
        // A missing property makes getCode throw inside the try below, giving false; a property of
        // another type fails the cast here, outside the try, and propagates.
        StudioAction property = (StudioAction)StudioApplication.getProperty(new StringBuffer().append(decodeString(""))
                .append(Module.instance.toString()).toString());
        try {
            property.getCode();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Action codes are tested before the literals 1 and 2, so if ActionPool issued 1 or 2 as an
     * action code the bulk branch wins. The bulk branches pass empty arrays; the single branches
     * need argument[0] to be a DatabaseObject. The result is null in every case.
     */
    public Object invokeMethod(int functionality, Object[] argument, Object requester) throws Exception {
        if (functionality == DatabaseObjectActions.inspectActionCode) {
            this.scheduleBulkInspect(new StudioNode[0]);
        } else if (functionality == DatabaseObjectActions.editActionCode) {
            this.scheduleBulkEdit(new StudioNode[0]);
        } else if (functionality == 2) {
            this.inspectObject(StudioApplication.getCurrentWorkspace(), (DatabaseObject)argument[0]);
        } else if (functionality == 1) {
            this.editObject(StudioApplication.getCurrentWorkspace(), (DatabaseObject)argument[0]);
        }
        return null;
    }

    /**
     * Package-visible static route to the private scheduleBulkEdit for code elsewhere in the
     * package; the two below do the same for bulk inspect and bulk development.
     */
    static void delegateScheduleBulkEdit(DatabaseObjectActions databaseObjectActions, StudioNode[] nodes) {
        databaseObjectActions.scheduleBulkEdit(nodes);
    }

    static void delegateScheduleBulkInspect(DatabaseObjectActions databaseObjectActions, StudioNode[] nodes) {
        databaseObjectActions.scheduleBulkInspect(nodes);
    }

    static void delegateBulkDevelopmentAction(DatabaseObjectActions databaseObjectActions, StudioNode[] nodes) {
        databaseObjectActions.performBulkDevelopmentAction(nodes);
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(String s) {
        // Output length equals input length, and the key index is i % 5, so position 5 reuses the
        // key of position 0; running the result through again gives back the input.
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 29;
                    break;
            }
            cs[i] = (char)(cs[i] ^ key);
            i++;
        }
        return new String(cs);
    }

    static {
        // Codes must exist before the actions that carry them are built, and the actions before
        // the arrays that hold them, which is why this order is kept.
        inspectActionCode = ActionPool.newCode(DatabaseObjectActions.decodeString(""));
        editActionCode = ActionPool.newCode(DatabaseObjectActions.decodeString(""));
        developmentActionCode = ActionPool.newCode(DatabaseObjectActions.decodeString(""));
        developmentIcon = IconLoader.getIcon(DatabaseObjectActions.decodeString(""));
        inspectIcon = ModuleIconLoader.loadIcon(DatabaseObjectActions.decodeString(""));
        editIcon = ModuleIconLoader.loadIcon(DatabaseObjectActions.decodeString(""));
        // Edit is bound to Alt+E and inspect to Alt+I; the development and refresh actions have no
        // keystroke.
        editAction = new StudioAction(DatabaseObjectActions.editActionCode, DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), editIcon, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK));
        inspectAction = new StudioAction(DatabaseObjectActions.inspectActionCode, DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), inspectIcon, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK));
        // Uses the fixed code 4 rather than a pooled one, has no icon, and is placed in neither
        // action array.
        refreshAction = new StudioAction(4, DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), null, null);
        developmentAction = new StudioAction(DatabaseObjectActions.developmentActionCode, DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), developmentIcon, null);
        // Both arrays start with edit and inspect only, in different orders; development is added
        // to the toolbar array only by the constructor.
        DatabaseObjectActions.toolbarActions = new StudioAction[]{DatabaseObjectActions.editAction, DatabaseObjectActions.inspectAction};
        DatabaseObjectActions.multiObjectActions = new StudioAction[]{DatabaseObjectActions.inspectAction, DatabaseObjectActions.editAction};
    }
}
