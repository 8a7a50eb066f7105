/*
 * Swing action that, when fired, looks up an extension library by a name produced by unscramble
 * and invokes the library method identified by DatabaseObjectActions.inspectActionCode with null
 * arguments. Any exception from the invocation is printed to standard error and then swallowed, so
 * the event handler returns normally.
 */
package com.alvino.hpl.explorer;

import com.alvino.dbtools.DatabaseObjectActions;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ImportWizardAction
extends AbstractAction {
    private final Module module;

    ImportWizardAction(Module module) {
        this.module = module;
    }

    public void actionPerformed(ActionEvent e) {
        ExtensionLibrary lib = ExtensionManager.getLibrary(ImportWizardAction.unscramble(""));
        try {
            lib.invokeMethod(DatabaseObjectActions.inspectActionCode, null, null);
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // XOR-decodes an obfuscated string with a five-value key
    private static String unscramble(String string) {
        char[] crypt = string.toCharArray();
        int z = 0;
        int l = crypt.length;
        // Each char is XORed with a key picked by its index modulo 5, so index 5 reuses the key of
        // index 0. Because XOR undoes itself, applying the method twice returns the input.
        while (z < l) {
            int key;
            switch (z % 5) {
                case 0: key = 124; break;
                case 1: key = 21; break;
                case 2: key = 99; break;
                case 3: key = 73; break;
                default: key = 82; break;
            }
            crypt[z] = (char) (crypt[z] ^ key);
            ++z;
        }
        return new String(crypt);
    }
}
