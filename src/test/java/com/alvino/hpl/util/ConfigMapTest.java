package com.alvino.hpl.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConfigMapTest {

    // The typed accessors: defaults for absent keys, any Number read as int, a null String never stored.
    @Test
    void typedValuesAndDefaults() {
        ConfigMap m = new ConfigMap();
        assertEquals(ConfigMap.DEFAULT_INT, m.getInt("size"));
        assertNull(m.getString("name"));
        m.putInt("size", 12);
        m.put("wide", 7L);
        m.putString("name", "orders");
        m.putString("name", null);
        assertEquals(12, m.getInt("size"));
        assertEquals(7, m.getInt("wide"));
        assertEquals("orders", m.getString("name"));
        // the fixed-key accessors that ColumnSettingsPage uses through ObjectEditor.getConsole()
        m.setSize(40);
        assertEquals(40, m.getSize());
        m.setName("pages");
        assertEquals("pages", m.getName());
    }

    @Test
    void nullKeyIsRefused() {
        ConfigMap m = new ConfigMap();
        assertThrows(IllegalArgumentException.class, () -> m.getInt(null));
        assertThrows(IllegalArgumentException.class, () -> m.getString(null));
        assertThrows(IllegalArgumentException.class, () -> m.putInt(null, 1));
        assertThrows(IllegalArgumentException.class, () -> m.putString(null, "a"));
    }
}
