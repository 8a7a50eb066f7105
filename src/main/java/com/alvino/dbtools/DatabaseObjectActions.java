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
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class DatabaseObjectActions
implements NodeExtension, MultiObjectActionProcessor, ExtensionID, ExtensionLibrary {
    public static final String EMPTY_TEXT = "";
    public static final int primaryActionCode;
    public static final int secondaryActionCode;
    public static int thirdActionCode;
    static final Icon baseIcon;
    static final Icon secondaryIcon;
    static final Icon primaryIcon;
    static final StudioAction editAction;
    static final StudioAction inspectAction;
    static final StudioAction refreshAction;
    static final StudioAction developmentAction;
    ExtensionLibrary primaryLibrary;
    ExtensionLibrary secondaryLibrary;
    ExtensionLibrary tertiaryLibrary;
    static StudioAction[] toolbarActions;
    private static StudioAction[] multiObjectActions;

    DatabaseObjectActions() {
        if (ServerStudioUtils.isDevelopmentEnabled()) {
            DatabaseObjectActions.toolbarActions = new StudioAction[]{DatabaseObjectActions.editAction, DatabaseObjectActions.inspectAction, DatabaseObjectActions.developmentAction};
        }
        DatabaseObjectActions.developmentAction.setForToolbar(false);
    }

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

    public boolean isActionSupported(StudioNode node, int actionCode) {
        if (actionCode == DatabaseObjectActions.primaryActionCode || actionCode == DatabaseObjectActions.secondaryActionCode || actionCode == DatabaseObjectActions.thirdActionCode) {
            return true;
        }
        return false;
    }

    public boolean isActionEnabled(StudioNode node, int actionCode) {
        if (actionCode == DatabaseObjectActions.primaryActionCode || actionCode == DatabaseObjectActions.secondaryActionCode || actionCode == DatabaseObjectActions.thirdActionCode) {
            return true;
        }
        return false;
    }

    public Class getDocumentClass(int actionCode) {
        return null;
    }

    public StudioAction[] getCustomActions(StudioNode node) {
        return DatabaseObjectActions.toolbarActions;
    }

    public Icon getIcon(StudioNode node, Icon defaultIcon, int selectedActionCode) {
        return defaultIcon;
    }

    public int performCustomAction(StudioNode node, CustomActionEvent e) {
        int actionCode = e.getActionCode();
        DatabaseObject dbObj = (DatabaseObject)node;
        if (dbObj.getType() == 101 && (actionCode == DatabaseObjectActions.primaryActionCode || actionCode == DatabaseObjectActions.secondaryActionCode || actionCode == DatabaseObjectActions.thirdActionCode)) {
            final int finalActionCode_ = actionCode;
            final StudioNode node_ = node;
            final StudioExplorer explorer_ = e.getExplorer();
            final Cursor priorCursor = explorer_.getComponent().getCursor();
            // Show a wait cursor while the action runs on the event queue
            explorer_.getComponent().setCursor(Cursor.getPredefinedCursor(3));
            SwingUtilities.invokeLater(new CustomActionTask(this, finalActionCode_, node_, explorer_, priorCursor));
            return 1;
        }
        if (actionCode == DatabaseObjectActions.primaryActionCode) {
            this.inspectObject(e.getWorkspace(), dbObj);
            return 1;
        }
        if (actionCode == DatabaseObjectActions.secondaryActionCode) {
            this.editObject(e.getWorkspace(), dbObj);
            return 1;
        }
        if (actionCode == DatabaseObjectActions.thirdActionCode) {
            this.performDevelopmentAction(e.getWorkspace(), dbObj);
            return 1;
        }
        return 0;
    }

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
        this.loadLibraries();
        if (this.primaryLibrary == null) {
            return this.secondaryLibrary;
        }
        if (this.secondaryLibrary == null) {
            return this.primaryLibrary;
        }
        switch (DatabaseObjectActions.resolveLibraryCode(primary ? 1 : 2)) {
            case 4: {
                return this.primaryLibrary;
            }
            case 10: {
                return this.secondaryLibrary;
            }
            case 11: {
                return this.tertiaryLibrary;
            }
        }
        return null;
    }

    private static int resolveLibraryCode(int mode) {
        return ChoiceDialog.showChoiceDialog(mode);
    }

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

    private void scheduleBulkEdit(StudioNode[] nodes) {
        final ExtensionLibrary library = this.selectLibrary(true);
        SwingUtilities.invokeLater(new EditNodesTask(this, library, nodes));
    }

    private void scheduleNodesTask(StudioNode[] nodes) {
        final ExtensionLibrary library = this.selectLibrary(true);
        SwingUtilities.invokeLater(new PrimaryModeNodesTask(this, library, nodes));
    }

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

    private void scheduleBulkInspect(StudioNode[] nodes) {
        final ExtensionLibrary library = this.selectLibrary(false);
        SwingUtilities.invokeLater(new InspectNodesTask(this, library, nodes));
    }

    public StudioAction[] getMultiObjectActions() {
        return multiObjectActions;
    }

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
                return false;
            }
        }
        return true;
    }

    public boolean isMultiObjectActionEnabled(int actionCode, StudioNode[] nodes) {
        return actionCode == DatabaseObjectActions.editAction.getCode() || actionCode == DatabaseObjectActions.inspectAction.getCode() || actionCode == DatabaseObjectActions.developmentAction.getCode();
    }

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

    public Object invokeMethod(int functionality, Object[] argument, Object requester) throws Exception {
        if (functionality == DatabaseObjectActions.primaryActionCode) {
            this.scheduleBulkInspect(new StudioNode[0]);
        } else if (functionality == DatabaseObjectActions.secondaryActionCode) {
            this.scheduleBulkEdit(new StudioNode[0]);
        } else if (functionality == 2) {
            this.inspectObject(StudioApplication.getCurrentWorkspace(), (DatabaseObject)argument[0]);
        } else if (functionality == 1) {
            this.editObject(StudioApplication.getCurrentWorkspace(), (DatabaseObject)argument[0]);
        }
        return null;
    }

    static void delegateScheduleBulkPrimary(DatabaseObjectActions databaseObjectActions, StudioNode[] nodes) {
        databaseObjectActions.scheduleBulkEdit(nodes);
    }

    static void delegateScheduleSecondary(DatabaseObjectActions databaseObjectActions, StudioNode[] nodes) {
        databaseObjectActions.scheduleBulkInspect(nodes);
    }

    static void delegateForwardBulk(DatabaseObjectActions databaseObjectActions, StudioNode[] nodes) {
        databaseObjectActions.performBulkDevelopmentAction(nodes);
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(String s) {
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
        primaryActionCode = ActionPool.newCode(DatabaseObjectActions.decodeString(""));
        secondaryActionCode = ActionPool.newCode(DatabaseObjectActions.decodeString(""));
        thirdActionCode = ActionPool.newCode(DatabaseObjectActions.decodeString(""));
        baseIcon = IconLoader.getIcon(DatabaseObjectActions.decodeString(""));
        secondaryIcon = ModuleIconLoader.loadIcon(DatabaseObjectActions.decodeString(""));
        primaryIcon = ModuleIconLoader.loadIcon(DatabaseObjectActions.decodeString(""));
        editAction = new StudioAction(DatabaseObjectActions.secondaryActionCode, DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), primaryIcon, KeyStroke.getKeyStroke(69, 8));
        inspectAction = new StudioAction(DatabaseObjectActions.primaryActionCode, DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), secondaryIcon, KeyStroke.getKeyStroke(73, 8));
        refreshAction = new StudioAction(4, DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), (Icon)null, (KeyStroke)null);
        developmentAction = new StudioAction(DatabaseObjectActions.thirdActionCode, DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), DatabaseObjectActions.decodeString(""), baseIcon, (KeyStroke)null);
        DatabaseObjectActions.toolbarActions = new StudioAction[]{DatabaseObjectActions.editAction, DatabaseObjectActions.inspectAction};
        DatabaseObjectActions.multiObjectActions = new StudioAction[]{DatabaseObjectActions.inspectAction, DatabaseObjectActions.editAction};
    }
}
