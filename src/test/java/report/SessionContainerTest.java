/*
 * Tests the life cycle of a session folder. Creating a session for the current time makes a folder
 * that holds three XSLT stylesheets. That folder is then listed from its parent, and it saves,
 * reads and deletes a cache slice and writes a description file. The second test checks how
 * session folder names are parsed into timestamps and rejected.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ComplexModel.AnyAreaFilter;

import ir.Cache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.List;

import modeling.SessionOptions;

import org.junit.Test;

import testutil.DbFixture;

public class SessionContainerTest {

    @Test
    public void sessionFolderLifeCycle() throws Exception {
        File temp = DbFixture.folders().getTempFolder();
        SessionContainer s = SessionContainer.createForNow(temp);
        File folder = s.getSessionFolder();
        for (String xslt : new String[]{"group.xslt", "query.xslt", "stats.xslt"}) {
            assertTrue(xslt, new File(folder, xslt).isFile());
        }
        boolean listed = false;
        for (SessionContainer found : SessionContainer.fromFolder(temp)) {
            // Canonical files are compared so that relative and absolute paths to the same folder
            // still match.
            listed |= found.getSessionFolder().getCanonicalFile().equals(folder.getCanonicalFile());
        }
        assertTrue(listed);
        // The comparison is in whole seconds, because the folder name holds time only down to
        // seconds.
        assertEquals(s.getTime().getTime() / 1000, SessionContainer.parseSessionDir(folder.getName()).getTime() / 1000);

        Cache.Slice slice = new Cache.Slice();
        slice.getHits().put("кот и собака", 42L);
        s.saveSlice(slice);
        assertEquals(Long.valueOf(42), s.readSlice().getHits().get("кот и собака"));
        s.deleteSlice();
        // Once the slice is deleted, reading it gives null rather than an empty slice.
        assertNull(s.readSlice());

        s.saveDescription("all cognems", 7, SessionOptions.forUnknown_nearest(new AnyAreaFilter(), true));
        String text = new String(Files.readAllBytes(new File(folder, "data_description.txt").toPath()),
                StandardCharsets.UTF_8);
        // The description file starts with the title line, then " Count of queries: " followed by
        // the count.
        assertTrue(text.startsWith("all cognems\n Count of queries: 7\n"));
    }

    @Test
    public void parsesSessionNames() {
        Timestamp t = SessionContainer.parseSessionDir("session_2026-12-16_18.05.14");
        assertNotNull(t);
        // The parts yyyy-MM-dd_HH.mm.ss of the name become the timestamp, with zero fractional
        // seconds.
        assertEquals("2026-12-16 18:05:14.0", t.toString());
        assertTrue(SessionContainer.sessionDir(t).matches(SessionContainer.sessionDirPattern));
        // Each name must parse to null: month 13, a missing time, a wrong prefix, 30 February, and
        // a non-numeric year. So impossible dates are refused rather than rolled over into the
        // next month.
        List<String> bad = List.of("session_2026-13-16_18.05.14", "session_2026-12-16", "run_2026-12-16_18.05.14",
                "session_2026-02-30_10.00.00", "session_x-12-16_18.05.14");
        for (String name : bad) {
            assertNull(name, SessionContainer.parseSessionDir(name));
        }
    }
}
