package com.alvino.hpl.explorer;

import com.alvino.hpl.model.Page;

import javax.swing.Icon;

public class RoutineNode extends EditableNode {
    static Icon defaultIcon = ModuleIconLoader.loadIcon(decode2(""));

    static Icon warningIcon = ModuleIconLoader.loadIcon(decode2(""));

    static Icon activeIcon = ModuleIconLoader.loadIcon(decode2(""));

    TableListNode owner;
   
    Page model;

    static Class documentClass;

    RoutineNode(TableListNode parent, Page model) {
        super(parent.owner, model.getDisplayName());
        owner = parent;
        this.model = model;
    }

    public TableListNode getOwnerNode() {
        return owner;
    }

    public Icon getIcon(int expandState) {
        if (model.hasNoCode()) return defaultIcon;
        if (model.isDefaultCode()) return activeIcon;
        if (model.isUnsaved()) return warningIcon;
        return defaultIcon;
    }

    public Class getDocumentClass(int code) {
        if (documentClass == null) {
            documentClass = classForName(decode2(""));
        }
        return documentClass;
    }

    public String getTypeDescription() {
        return decode2("");
    }

    public String getCaption() {
        return model.getDisplayName();
    }

    public String getSpecification() {
        return new StringBuffer().append(model.getCode()).append(" ").append(model.getDisplayName()).toString();
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XOR with a five-character repeating key
    private static String decode2(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0, m = chars.length; i < m; i++) {
               switch (i % 5) {
                   case 0 : chars[i] = (char)(chars[i] ^ ']'); break;
                   case 1 : chars[i] = (char)(chars[i] ^ 13); break;
                   case 2 : chars[i] = (char)(chars[i] ^ 'p'); break;
                   case 3 : chars[i] = (char)(chars[i] ^ '\u0001'); break;
                   default: chars[i] = (char)(chars[i] ^ '<'); break;
               }
        }
        return new String(chars);
    }

}
