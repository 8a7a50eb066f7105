/*
 * Plugs the module into the studio when loaded is called. It registers explorer extensions, adds
 * the database object actions only when no library under a fixed name is already registered,
 * registers the connection parameter group and follows workspace creation. Two static flags toggle
 * across construction and loading: the constructor flips currentFlag when reloadFlag is set, and
 * loaded flips reloadFlag when currentFlag was set on entry.
 */
package com.alvino.dbtools;

import com.alvino.hpl.explorer.ExplorerExtensionLibrary;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.StringParameter;
import com.alvino.ifxstudio.api.workspace.ApplicationListener;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioApplicationEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplicationException;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

/**
 * Module entry point; registers the explorer extensions and the database
 * object actions with IfxStudio and tracks the current workspace.
 */
public class InformixDataEditorModule
{
    public InformixDataEditorModule()
    {
        boolean flag = currentFlag;
        workspace = null;
        instance = this;
        // With reloadFlag true and currentFlag false, construction sets currentFlag to true;
        // loaded then sees true and turns reloadFlag back to false.
        if (reloadFlag)
        {
            currentFlag = !flag;
        }
    }

    public boolean loaded()
    {
        boolean flag = currentFlag;
        // A new ExplorerExtensionLibrary is registered on every call.
        ExplorerExtensionLibrary explorerextensionlibrary = new ExplorerExtensionLibrary();
        ExtensionManager.registerLibrary(explorerextensionlibrary);
        ExtensionLibrary extensionlibrary = ExtensionManager.getLibrary(decryptString(""));
        // The action set registers as a library, a node extension and a multi-object action
        // processor, but a later load that finds a library under that name skips all three.
        if (extensionlibrary == null)
        {
            DatabaseObjectActions databaseobjectactions = new DatabaseObjectActions();
            ExtensionManager.registerLibrary(databaseobjectactions);
            ExtensionManager.addNodeExtension(databaseobjectactions);
            ActionPool.addMultiObjectActionProcessor(databaseobjectactions);
        }
        // Constructing the group also sets ConnectionParameterGroup.instance and, on first use,
        // runs its static setup of the parameters.
        ConfigurationManager.registerParameterGroup(new ConnectionParameterGroup());
        StudioApplication studioapplication = StudioApplication.getApplication();
        StudioApplication.allowPrinting();
        // Only workspace creation is handled: the newest created workspace is stored, and closing
        // leaves the field unchanged.
        studioapplication.addApplicationListener(new ApplicationListener() {

            public void workspaceCreated(StudioWorkspace studioworkspace)
            {
                setWorkspace(studioworkspace);
            }

            public void workspaceClosing(StudioWorkspace studioworkspace)
            {
            }

            public void applicationEventPerformed(StudioApplicationEvent studioapplicationevent)
                throws StudioApplicationException
            {
            }

        }
);
        if (flag)
        {
            reloadFlag = !reloadFlag;
        }
        // Returns true whenever no exception escapes the registrations above.
        return true;
    }

    private void setWorkspace(StudioWorkspace studioworkspace)
    {
        workspace = studioworkspace;
    }

    // XOR-decodes an obfuscated string literal
    private static String decryptString(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed in place with one of five keys picked by index modulo 5; a
        // one-character input skips the bound check before its only character.
        int advance = length == 1 ? 0 : 1;
        while (true)
        {
            if (advance != 0)
            {
                if (index >= length)
                {
                    return new String(chars);
                }
                advance = 0;
                continue;
            }
            char buffer[] = chars;
            int position = index;
            while (true)
            {
                char c = buffer[position];
                int key;
                switch (index % 5)
                {
                case 0:
                    key = 0x5d;
                    break;

                case 1:
                    key = 0x5a;
                    break;

                case 2:
                    key = 0xe;
                    break;

                case 3:
                    key = 0x4c;
                    break;

                default:
                    key = 0x4c;
                    break;
                }
                buffer[position] = (char)(c ^ key);
                index++;
                if (length != 0)
                {
                    advance = 1;
                    break;
                }
                buffer = chars;
                position = length;
            }
        }
    }


    static InformixDataEditorModule instance;
    public static ExtensionLibrary unloadLibrary;
    /**
     * Final and assigned only in the static block below; both start with a null default.
     */
    public static final StringParameter unloadSeparator;
    public static final StringParameter unloadPath;
    private StudioWorkspace workspace;
    public static boolean reloadFlag = false;
    static boolean currentFlag;

    static 
    {
        unloadSeparator = new StringParameter(0, decryptString(""), decryptString(""), null);
        unloadPath = new StringParameter(0, decryptString(""), decryptString(""), null);
    }
}
