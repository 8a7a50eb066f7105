/*
 * Declares a configuration group of five connection parameters, shown with its icon and edited
 * through a PathSettingsPanel. The static initializer creates the icon and the parameters before
 * any instance exists. Each instance's items array is built from those statics, so its entries are
 * already created. The constructor also records the newest instance in the static instance field.
 */
package com.alvino.dbtools;

import com.alvino.hpl.explorer.ModuleIconLoader;
import com.alvino.ifxstudio.api.config.AbstractParameterGroup;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.IntegerParameter;
import com.alvino.ifxstudio.api.config.ParameterGroup;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;
import com.alvino.ifxstudio.api.config.StringParameter;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ConnectionParameterGroup extends AbstractParameterGroup
{
    public ConnectionParameterGroup()
    {
        instance = this;
    }

    public String getName()
    {
        return decryptString("");
    }

    public String getDescription()
    {
        return decryptString("");
    }

    public Icon getIcon()
    {
        return icon;
    }

    public ConfigurationParameter[] getItems()
    {
        return items;
    }

    /**
     * This group has no subgroups, and it reports that as null rather than an empty array.
     */
    public ParameterGroup[] getGroups()
    {
        return null;
    }

    public boolean isEditable()
    {
        return true;
    }

    /**
     * The passed component is not used; each call makes a new PathSettingsPanel.
     */
    public ParameterGroupEditor createEditor(JComponent jcomponent)
    {
        return new PathSettingsPanel();
    }

    // XOR-decodes an obfuscated string literal
    private static String decryptString(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed in place with one of five keys chosen by index modulo 5; except
        // for a one-character input, the bound is checked before every character.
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
                    key = 0x57;
                    break;

                case 1:
                    key = 0x73;
                    break;

                case 2:
                    key = 0x5c;
                    break;

                case 3:
                    key = 4;
                    break;

                default:
                    key = 0x11;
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


    static Icon icon;
    public static ConnectionParameterGroup instance;
    public static StringParameter pathParameter;
    public static StringParameter directoryParameter;
    public static StringParameter passwordParameter;
    public static IntegerParameter timeoutParameter;
    public static StringParameter databaseParameter;
    /**
     * This order sets the order getItems reports: path, directory, password, timeout, database.
     */
    ConfigurationParameter items[] = {
        pathParameter, directoryParameter, passwordParameter, timeoutParameter, databaseParameter
    };

    static 
    {
        icon = ModuleIconLoader.loadIcon(decryptString(""));
        // The timeout defaults to 500, the password to empty text and the directory to null; the
        // path and database defaults come from fixed text.
        pathParameter = new StringParameter(0, decryptString(""), decryptString(""), decryptString(""));
        directoryParameter = new StringParameter(0, decryptString(""), decryptString(""), null);
        passwordParameter = new StringParameter(0, decryptString(""), decryptString(""), "");
        timeoutParameter = new IntegerParameter(0, decryptString(""), decryptString(""), 500);
        databaseParameter = new StringParameter(0, decryptString(""), decryptString(""), decryptString(""));
    }
}
