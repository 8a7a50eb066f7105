/* Stand-in for the host studio's TextEditor (not the real host). */
package com.alvino.ifxstudio.api.text;

public interface TextEditor {
    String getText();

    void setText(String text);

    boolean isEditable();

    void setEditable(boolean b);
}
