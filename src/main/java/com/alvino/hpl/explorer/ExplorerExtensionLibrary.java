/*
 * Routes numeric operation codes to DatabaseWizard, opening it for one DatabaseObject or for an
 * array of StudioNode. It does so only after checking that a StudioAction registered under
 * Module.instance can be resolved, and it builds its keys at run time with decodeString.
 */
package com.alvino.hpl.explorer;

import com.alvino.hpl.wizard.DatabaseWizard;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.util.Map;

public final class ExplorerExtensionLibrary implements ExtensionLibrary {
    public static final String LIBRARY_KEY = "";

    public String getLibraryID() {
        return decodeString("");
    }

    /**
     * Puts Module.instance into a map held as an application property, then fetches the
     * StudioAction stored under a decoded prefix joined with that instance's string form; the
     * result is true only if calling getCode does not throw, so a missing action gives false.
     */
    static boolean isActionAvailable() {
        Map<Object, Object> map = (Map<Object, Object>) StudioApplication.getProperty(decodeString(""));
        map.put(Module.instance, null);
        StudioAction action = (StudioAction) StudioApplication.getProperty(decodeString("") + Module.instance.toString());
        try {
            action.getCode();
            return true;
        } catch (Exception e) {
            // the action could not be resolved
            return false;
        }
    }

    public Object invokeMethod(int code, Object[] params, Object module) throws Exception {
        if (!isActionAvailable())
            return null;

        Object result = null;
        // Codes 1 and 3 pass 2 as the wizard's first argument, codes 2 and 4 pass 1; any other
        // code does nothing, and null is returned in every case.
        switch (code) {
        case 1:
            DatabaseWizard.openForObject(2, (DatabaseObject) params[0]);
            break;
        case 2:
            DatabaseWizard.openForObject(1, (DatabaseObject) params[0]);
            break;
        case 3:
            DatabaseWizard.openForNodes(2, (StudioNode[]) params[0]);
            break;
        case 4:
            DatabaseWizard.openForNodes(1, (StudioNode[]) params[0]);
            break;
        default:
        }
        return result;
    }

    /**
     * XORs each character with one of five fixed values chosen by its index modulo 5, so applying
     * it twice gives back the input.
     */
    private static String decodeString(String s) {
        char[] ac = s.toCharArray();
        int j = 0;
        while (j < ac.length) {
            char c1;
            switch(j % 5) {
            case 0:
                c1 = 33;
                break;
            case 1:
                c1 = 98;
                break;
            case 2:
                c1 = 88;
                break;
            case 3:
                c1 = 108;
                break;
            default:
                c1 = 31;
                break;
            }
            ac[j] = (char)(ac[j] ^ c1);
            j++;
        }
        return new String(ac);
    }
}
