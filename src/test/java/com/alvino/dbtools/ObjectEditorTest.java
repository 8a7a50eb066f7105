package com.alvino.dbtools;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.Page;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class ObjectEditorTest {

    // Save job definitions. The wizard itself cannot be built (ObjectSourcePage's FieldTable loads a class by a
    // hidden name), so the test begins with what the run page does with each row on Finish: applyChangesInternal.
    @Test
    void savesJobDefinitionsUntilTheHiddenSql() throws Exception {
        DatabaseSession s = ConnectionManager.connect(null, null);
        // The repository database as the switch dialog stores it (setProfileValues): its two hidden keys are one,
        // so the database bears the profile's name. The exported table, with two rows, lives there too.
        String db = s.getProfile().getProfileName();
        try (Statement st = s.createAccessor().getConnection().createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS \"" + db + "\"");
            st.execute("CREATE TABLE IF NOT EXISTS \"" + db + "\".ITEMS(ID INT PRIMARY KEY, NAME VARCHAR(20))");
            st.execute("MERGE INTO \"" + db + "\".ITEMS VALUES (1, 'a'), (2, 'b')");
        }
        DatabaseSessionContext.setProfileValues(s.getProfile(), db, db);
        s.switchDatabase(db);
        DatabaseObject table = s.createAccessor().findTable("ITEMS", null, db);

        // A row on a table (DatabaseWizard.loadRows), its profile chosen on the source page (ObjectSourcePage:316).
        ObjectEditor row = new ObjectEditor(ObjectEditor.LEVEL_ONE);
        row.setPrimaryTarget(new SelectionItem(table));
        row.setTarget(table);
        row.setSession(s);
        assertNotNull(row.getExplorer().getConnection());
        // SelectionItem's object and type keys are both hidden, so the table is overwritten by its type code.
        assertThrows(ClassCastException.class, () -> row.applyChangesInternal(false));

        // A row whose source is a script (SourceRadioListener): the key definition is named, then its insert,
        // the first repository write, has a hidden SQL text (Book.saveToDb).
        ObjectEditor script = new ObjectEditor(ObjectEditor.LEVEL_TWO);
        script.setSession(s);
        script.getModel().setActive(true);
        assertThrows(SQLException.class, () -> script.applyChangesInternal(false));
        assertTrue(script.getKeyDefinition().hasName());
    }

    // The checks of Finish (DatabaseWizard.applyAll -> validate): a named key definition with uniquely named pages,
    // each with a page range.
    @Test
    void keyDefinitionChecks() throws Exception {
        ObjectEditor row = new ObjectEditor(ObjectEditor.LEVEL_TWO);
        assertThrows(Exception.class, row::validate);           // new row: no name yet
        row.setKeyDefinition(null);
        assertThrows(Exception.class, row::validate);
        Book def = new Book("keys");
        row.setKeyDefinition(def);
        assertThrows(Exception.class, row::validate);           // no page
        Page page = def.createPage("p");
        assertThrows(Exception.class, row::validate);           // unnamed page
        page.setNotes("first");
        assertThrows(Exception.class, row::validate);           // no range
        page.setEndPage(3);
        assertThrows(Exception.class, row::validate);
        page.setStartPage(1);
        row.validate();
        Page twin = def.createPage("q");
        twin.setNotes("first");
        twin.setStartPage(1);
        twin.setEndPage(2);
        assertThrows(Exception.class, row::validate);           // two pages of one name
        twin.setNotes("second");
        row.validate();
    }
}
