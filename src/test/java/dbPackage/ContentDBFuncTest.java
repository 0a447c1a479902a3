/*
 * Checks that ContentDBFunc recreates dropped tables and functions, that forced recreation leaves
 * tables ready for use, and that unknown snippet names give false.
 */
package dbPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;

import testutil.DbFixture;

public class ContentDBFuncTest {

    @Test
    public void startCreatesEveryTableAndFunction() throws Exception {
        ContentDBFunc cdb = ContentDBFunc.createForWork();
        try {
            // One table and one function are dropped first so that the checks below have something
            // to create.
            cdb.execSQL("DROP TABLE IF EXISTS figures");
            cdb.execSQL("DROP FUNCTION IF EXISTS addlemma(text, text)");
            cdb.checkExistance_Of_Tables(false);
            cdb.checkExistance_Of_Funcs(true);
            Set<String> tables = cdb.getTables();
            for (String t : new String[]{"affix", "basics", "areas", "methods", "figures", "nodes", "net",
                "wordforms", "norm_lemms", "norm_wf", "pcsg_sym", "pcsg_rules", "pcsg_lsym", "stop_words",
                "pcsg_lrules", "pcsg_rec", "pcsg_lrec", "pcsg_synset", "ir_stats"}) {
                assertTrue(t, tables.contains(t));
            }
            assertEquals(0, cdb.getCount("figures"));
            // After this call, addlemma is expected to return key 1, and norm_wf is expected to
            // hold two rows after a single INSERT.
            cdb.checkExistance_Of_Tables(true);
            cdb.querySQL("SELECT addlemma(?, ?) AS wf", "кот", "");
            assertTrue(cdb.next());
            assertEquals(1, cdb.getInt("wf"));
            cdb.execSQL("INSERT INTO norm_wf(lemma, name) VALUES (1, 'кота')");
            assertEquals(2, cdb.getCount("norm_wf"));
        } finally {
            // Closing a second time must not throw; a throw here would fail the test.
            cdb.closeConnection();
            cdb.closeConnection();
        }
    }

    @Test
    public void missingSnippetGivesFalse() throws Exception {
        ContentDBFunc cdb = DbFixture.cdb();
        try {
            // Each of the three calls must report an unknown snippet by returning false, not by
            // throwing.
            assertFalse(cdb.execSection("no_such_snippet"));
            assertFalse(cdb.querySection("no_such_snippet"));
            assertFalse(cdb.createTable("no_such_snippet"));
        } finally {
            cdb.closeConnection();
        }
    }
}
