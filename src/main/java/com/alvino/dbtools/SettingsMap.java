/*
 * Stores settings in a HashMap under static string keys and reads them back with typed getters.
 * When a key is absent or its value unreadable, the getters fall back to fixed values. Setters box
 * booleans and ints, and getters accept either that boxed form or text to parse, so values stored
 * as strings read the same as values set in code.
 */
package com.alvino.dbtools;

import java.io.File;
import java.util.HashMap;

public class SettingsMap extends HashMap
{
    /**
     * Starts with auto-connect and exit warning on and the home directory taken from
     * ConnectionParameterGroup.pathParameter; reading it runs that class's static setup first, and
     * a relative path resolves against the working directory.
     */
    public SettingsMap()
    {
        super(INITIAL_CAPACITY);
        entries = new HashMap();
        setBoolean(autoConnectKey, true);
        setBoolean(warnOnExitKey, true);
        setString(homeDirKey, (new File(ConnectionParameterGroup.pathParameter.getString())).getAbsolutePath());
    }

    /**
     * Missing keys give false; a non-Boolean value is compared as text, so "TRUE" reads as true
     * and "yes" as false.
     */
    public boolean getBoolean(Object key)
    {
        Object value = super.get(key);
        if (value == null)
        {
            return false;
        }
        try
        {
            return value instanceof Boolean ? ((Boolean)value).booleanValue() : Boolean.valueOf(value.toString()).booleanValue();
        }
        catch (Exception exception)
        {
            return false;
        }
    }

    /**
     * Missing keys give an empty string, never null.
     */
    public String getString(Object key)
    {
        Object value = super.get(key);
        if (value == null)
        {
            return "";
        } else
        {
            return value.toString();
        }
    }

    /**
     * Missing or unparsable values give -1, which cannot be told apart from a stored -1; "42"
     * gives 42 and "4.2" gives -1.
     */
    public int getInt(Object key)
    {
        Object value = super.get(key);
        if (value == null)
        {
            return -1;
        }
        try
        {
            return value instanceof Integer ? ((Integer)value).intValue() : Integer.parseInt(value.toString());
        }
        catch (Exception exception)
        {
            return -1;
        }
    }

    public void setString(Object key, String value)
    {
        super.put(key, value);
    }

    public void setBoolean(Object key, boolean value)
    {
        super.put(key, new Boolean(value));
    }

    public void setInt(Object key, int value)
    {
        super.put(key, new Integer(value));
    }

    // XOR-decodes an obfuscated string literal
    private static String decryptString(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed in place with one of five keys picked by index modulo 5, so
        // index 5 reuses the index-0 key.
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
                    key = 0x61;
                    break;

                case 1:
                    key = 0x5c;
                    break;

                case 2:
                    key = 0x4b;
                    break;

                case 3:
                    key = 0x69;
                    break;

                default:
                    key = 0x40;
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

    HashMap entries;
    /**
     * All keys are assigned during class initialization, before any constructor runs, so the
     * constructor's setBoolean calls always have their keys set.
     */
    public static String logLevelKey = decryptString("");
    public static String autoConnectKey = decryptString("");
    public static String warnOnExitKey = decryptString("");
    public static String homeDirKey = decryptString("");
    public static String fontKey = decryptString("");
    public static String colorKey = decryptString("");
    public static String pathKey = decryptString("");
    public static String tempDirKey = decryptString("");
    public static String sortKey = decryptString("");
    public static String styleKey = decryptString("");
    public static String exportKey = decryptString("");
    public static String importKey = decryptString("");
    public static Integer defaultRowLimit = new Integer(20);
    private static final int INITIAL_CAPACITY = 11;

}
