/*
 * Plugin entry point that wires the export and import wizards and related extensions into the
 * studio. The constructor builds the two wizard actions and publishes itself in the static
 * instance field. loaded then registers an explorer extension, starts an InformixDataEditorModule,
 * adds a listener whose workspaceCreated callback runs installMenus, and registers a
 * UtilityLibrary. installMenus finds or creates a submenu inside a top-level menu. It then either
 * swaps matching existing entries for the wizard actions or, when the submenu is empty, appends
 * both.
 */
package com.alvino.hpl.explorer;

import com.alvino.dbtools.InformixDataEditorModule;
import com.alvino.hpl.util.UtilityLibrary;
import com.alvino.ifxstudio.api.module.ModuleException;
import com.alvino.ifxstudio.api.module.StudioModule;
import com.alvino.ifxstudio.api.workspace.ApplicationListener;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioApplicationEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplicationException;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.IconLoader;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class Module implements StudioModule{
    /**
     * Built once in the constructor, so the menus of every workspace share the same two action
     * objects.
     */
    Action openExportWizard;
    Action openImportWizard;
    Icon dataManagerIcon = IconLoader.getIcon(unscramble(""));
    StudioWorkspace workspace;
    InformixDataEditorModule deModule;
    /**
     * Points to the most recently constructed Module; it is set only after both actions exist.
     */
    public static Module instance;

    public Module() {
        this.openExportWizard = new ExportWizardAction(this);
        this.openImportWizard = new ImportWizardAction(this);
        instance = this;
    }

    @Override
    public boolean loaded() throws ModuleException {
        ExtensionManager.addExplorerExtension(new SessionExplorerExtension());
        this.deModule = new InformixDataEditorModule();
        // Its return value is ignored; this method reports true whatever it returns.
        this.deModule.loaded();
        StudioApplication.getApplication().addApplicationListener(new ApplicationListener(){

            public void workspaceCreated(StudioWorkspace workspace) {
                // Menus are installed only from this callback, once per created workspace.
                Module.this.installMenus(workspace);
            }

            public void workspaceClosing(StudioWorkspace workspace) {
            }

            public void applicationEventPerformed(StudioApplicationEvent event) throws StudioApplicationException {
            }
        });
        ExtensionManager.registerLibrary(new UtilityLibrary());
        return true;
    }

    @Override
    public boolean setEnabled(boolean state) throws ModuleException {
        return true;
    }

    private void installMenus(StudioWorkspace workspace) {
        JMenu menu = workspace.getTopMenuItem(Module.unscramble(""));
        // When the workspace has no such top menu, nothing is installed.
        if (menu != null) {
            JMenu parentMenu = null;
            for (int i = 0; i < menu.getMenuComponentCount(); ++i) {
                Component c = menu.getMenuComponent(i);
                // Compares the lowercased label of each nested JMenu and stops at the first match;
                // items that are not menus are skipped.
                if (!(c instanceof JMenu) || !Module.unscramble("").equals(((JMenu)c).getText().toLowerCase())) continue;
                parentMenu = (JMenu)c;
                break;
            }
            if (parentMenu == null) {
                parentMenu = new JMenu();
                parentMenu.setText(Module.unscramble(""));
                parentMenu.setIcon(this.dataManagerIcon);
                // A newly created submenu is empty, so control falls through to the append branch
                // below.
                menu.insert(parentMenu, 4);
            }
            // When the submenu has entries but none matches either label, neither wizard action is
            // added.
            if (parentMenu.getMenuComponentCount() > 0) {
                for (int i = 0; i < parentMenu.getMenuComponentCount(); ++i) {
                    Component c = parentMenu.getMenuComponent(i);
                    if (!(c instanceof JMenuItem)) continue;
                    String text = ((JMenuItem)c).getText().toLowerCase();
                    if (Module.unscramble("").equals(text)) {
                        parentMenu.remove(c);
                        // Removing and inserting at the same index leaves the count unchanged, so
                        // the loop index still reaches the next entry. For example, with 3 entries
                        // and a match at 1, the new item sits at 1 and the loop goes on at 2.
                        JMenuItem mi = parentMenu.insert(this.openExportWizard, i);
                        mi.setText(Module.unscramble(""));
                        mi.setIcon(ModuleIconLoader.loadIcon(Module.unscramble("")));
                        continue;
                    }
                    if (!Module.unscramble("").equals(text)) continue;
                    parentMenu.remove(c);
                    JMenuItem mi = parentMenu.insert(this.openImportWizard, i);
                    mi.setText(Module.unscramble(""));
                    mi.setIcon(ModuleIconLoader.loadIcon(Module.unscramble("")));
                }
                // existing entries were replaced in place, nothing is appended
                return;
            }
            // Export is appended before import, which fixes their order in the menu.
            JMenuItem mi = parentMenu.add(this.openExportWizard);
            mi.setText(Module.unscramble(""));
            mi.setIcon(ModuleIconLoader.loadIcon(Module.unscramble("")));
            mi = parentMenu.add(this.openImportWizard);
            mi.setText(Module.unscramble(""));
            mi.setIcon(ModuleIconLoader.loadIcon(Module.unscramble("")));
        }
    }

    // XOR-decodes an obfuscated string with a five-value key
    private static String unscramble(String string) {
        char[] chars = string.toCharArray();
        int z = 0;
        int l = chars.length;
        while (z < l) {
            int key;
            switch (z % 5) {
                case 0: key = 3; break;
                // This key cycle is 3, 115, 44, 4, 79, so character 5 is XOR-ed with 3 again.
                case 1: key = 115; break;
                case 2: key = 44; break;
                case 3: key = 4; break;
                default: key = 79; break;
            }
            chars[z] = (char) (chars[z] ^ key);
            ++z;
        }
        return new String(chars);
    }
}
