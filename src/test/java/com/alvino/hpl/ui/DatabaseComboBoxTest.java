/*
 * Checks that DatabaseComboBox reads the server's databases again when its hide setting changes,
 * using an H2 schema that exists only while the setting is turned.
 */
package com.alvino.hpl.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class DatabaseComboBoxTest {

    // Databases loaded with a session, then the hide setting turned: the list is loaded again.
    @Test
    void turningTheHideSettingReloadsTheDatabases() throws Exception {
        DatabaseSession s = ConnectionManager.connect(null, null);
        DatabaseComboBox combo = new DatabaseComboBox();
        combo.loadDatabases(s);
        int before = combo.getItemCount();
        try (Statement st = s.createAccessor().getConnection().createStatement()) {
            st.execute("CREATE SCHEMA COMBO_TEST");
            // COMBO_TEST exists only around this call, so it can reach the list only if the
            // setting change itself reloads from the session.
            combo.setHideSystemDatabases(false);
            st.execute("DROP SCHEMA COMBO_TEST");
        }
        // The dropped schema still counts, which shows the list was read during the setting change
        // and not after it.
        assertEquals(before + 1, combo.getItemCount());
    }
}
