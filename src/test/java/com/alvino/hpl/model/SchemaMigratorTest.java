package com.alvino.hpl.model;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SchemaMigratorTest {

    // The server version picks the statement list that creates or upgrades the repository (upgradeSchema): none below
    // 7 or for 8, the first for 7, the third for 9 with a build letter C-Z and digit 3-9 and for 10 on, else the second.
    @Test
    void versionChoosesTheScripts() {
        assertEquals(SchemaMigrator.VERSION_0, SchemaMigrator.classifyVersion(6, "x", "FC9"));
        assertEquals(SchemaMigrator.VERSION_0, SchemaMigrator.classifyVersion(8, "x", "FC9"));
        assertEquals(SchemaMigrator.VERSION_1, SchemaMigrator.classifyVersion(7, "x", "UC3"));
        assertEquals(SchemaMigrator.VERSION_3, SchemaMigrator.classifyVersion(9, "x", "C3"));
        assertEquals(SchemaMigrator.VERSION_3, SchemaMigrator.classifyVersion(9, "x", "z9"));
        assertEquals(SchemaMigrator.VERSION_2, SchemaMigrator.classifyVersion(9, "x", "B5"));
        assertEquals(SchemaMigrator.VERSION_2, SchemaMigrator.classifyVersion(9, "x", "C2"));
        assertEquals(SchemaMigrator.VERSION_2, SchemaMigrator.classifyVersion(9, "x", "D"));
        assertEquals(SchemaMigrator.VERSION_3, SchemaMigrator.classifyVersion(10, "x", ""));
    }
}
