package com.alvino.dbtools;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TableHelperTest {

    // The type text of a time column (ColumnMappingTableModel, column 6): an interval of 5 day digits to seconds
    // gets its width mark; the words around it are hidden, so nothing of them is left.
    @Test
    void intervalTypeText() {
        assertEquals("", TableHelper.encodeValue(14, (11 << 8) | (4 << 4) | 10));
    }
}
