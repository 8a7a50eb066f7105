package com.alvino.hpl.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import javax.swing.JList;
import org.junit.jupiter.api.Test;

class ObjectListCellRendererTest {

    // An explorer node that is not a database object is shown by its specification.
    @Test
    void rendersANodeThatIsNoDatabaseObject() {
        ObjectListCellRenderer renderer = new ObjectListCellRenderer();
        renderer.getListCellRendererComponent(new JList(), new AbstractStudioNode() {
            public String getCaption() { return "n"; }
        }, 0, false, false);
        assertEquals("n", renderer.getText());
    }
}
