package com.alvino.hpl.editor.component;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.hpl.model.LabelRecord;
import java.util.List;
import org.junit.jupiter.api.Test;

class HistoryComboBoxTest {

    // A combo box built as a copy of one with options holds the same options and selection.
    @Test
    void copyHoldsTheSourcesOptions() {
        HistoryComboBox source = new HistoryComboBox();
        source.setOptions(List.of(new LabelRecord("a", null, null, null)));
        source.setSelectedItem("a");
        HistoryComboBox copy = new HistoryComboBox(source);
        assertEquals(source.getItemCount(), copy.getItemCount());
        assertEquals("a", copy.getSelectedItem());
    }
}
