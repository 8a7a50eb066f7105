package com.alvino.hpl.wizard;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.runtime.Session;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.host.HostSession;
import com.alvino.ifxstudio.api.host.LocalShellLibrary;
import java.lang.reflect.Constructor;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ProcessJobTest {

    // Run a job on the server, from the run page's ProcessJob (JobRunPage.createProcessor) on.
    @Test
    void runsAJobOverTheHostShell() throws Exception {
        DatabaseSession s = ConnectionManager.connect(null, null);
        String db = s.getProfile().getProfileName();    // the repository database as the switch dialog stores it
        try (Statement st = s.createAccessor().getConnection().createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS \"" + db + "\"");
        }
        DatabaseSessionContext.setProfileValues(s.getProfile(), db, db);
        s.switchDatabase(db);
        ItemRecord task = new ItemRecord(ItemRecord.NEW_ID);
        task.setTitle("unload");
        ProcessJob job = new ProcessJob(DatabaseSessionContext.getOrCreateContext(s), task);
        List<Integer> seen = new ArrayList<>();
        job.addJobListener(e -> seen.add(e.getProcessor().getStatus()));
        job.run();
        // LibraryLauncher.openSession asks for the host's library under a hidden ID: none answers, the job fails.
        assertEquals(List.of(2, 4), seen);

        // From where openSession hands the host's HostSession to a HostConnection.
        HostSession hs = (HostSession) new LocalShellLibrary().invokeMethod(2, new Object[] { s.getProfile() }, null);
        if (!hs.isNT())
            hs.sessionControl(41020, 32);
        Constructor<?> k = Class.forName("com.alvino.hpl.explorer.HostConnection").getDeclaredConstructor(HostSession.class);
        k.setAccessible(true);
        Session session = (Session) k.newInstance(hs);
        job.session = session;                          // ProcessJob.execute, after openSession
        session.addListener(job);
        session.setEnabled(true);
        ExecutionWizardPage page = new ExecutionWizardPage();
        job.setLineListener(page);                      // JobRunPage.attachProcessor
        page.bindOperation(job);
        String output = session.readString("echo 2 rows unloaded; echo done", 5000);
        assertEquals("2 rows unloaded\ndone\n", output);
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals("2 rows unloaded\ndone\n", page.getLogArea().getText());
        // The output's patterns are hidden: the empty pattern has no group to count from.
        assertThrows(IndexOutOfBoundsException.class, () -> ProcessJob.parseOutput(output, new StringBuffer(), new int[2]));

        page.onStopClicked(null);                       // the page's stop button
        for (int i = 0; i < 50 && session.isOpen(); i++)
            Thread.sleep(100);
        assertFalse(session.isOpen());
        // what the job asks next (ProcessJob.execute, the indicator) gets what is left, so the job ends as stopped
        assertFalse(session.readString("echo late", 5000).contains("late"));
    }
}
