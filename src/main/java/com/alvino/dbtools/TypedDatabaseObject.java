/*
 * Extends BasicDatabaseObject with a numeric id and a type code, both fixed at construction, and
 * reports one fixed type description whatever the type.
 */
package com.alvino.dbtools;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

class TypedDatabaseObject extends BasicDatabaseObject
{

    public TypedDatabaseObject(int id, String name, String owner, DatabaseAccessor accessor, int type)
    {
        // The superclass takes accessor, owner, name, an order different from this constructor's
        // parameters, so name and owner are easy to swap when calling either.
        super(accessor, owner, name);
        this.type = type;
        this.id = id;
    }

    public int getID()
    {
        return id;
    }

    public int getType()
    {
        return type;
    }

    public String getTypeDescription()
    {
        return decryptString("");
    }

    // XOR-decodes an obfuscated string literal
    private static String decryptString(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed in place with a key chosen by index modulo 5; the bound is
        // checked before each character unless the input has exactly one.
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
                    key = 0x15;
                    break;

                case 1:
                    key = 0x71;
                    break;

                case 2:
                    key = 0x38;
                    break;

                case 3:
                    key = 0x54;
                    break;

                default:
                    key = 0x60;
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

    int type;
    int id;
}
