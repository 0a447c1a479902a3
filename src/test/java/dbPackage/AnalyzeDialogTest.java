/*
 * Checks the row counts and the empty-table list that AnalyzeDialog builds over the lexicon and
 * net loaded into the fixture database. The counts must cover every table in PROGRAM_TABLES and no
 * table outside the database's own table snippets.
 */
package dbPackage;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.DbFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AnalyzeDialogTest {

    @BeforeClass
    public static void load() throws Exception {
        DbFixture.loadLexiconAndNet();
    }

    @Test
    public void countsAndEmptyTables() throws Exception {
        ContentDBFunc cdb = DbFixture.cdb();
        Map<String, Integer> counts = AnalyzeDialog.countRows(cdb);
        assertTrue(counts.keySet().containsAll(AnalyzeDialog.PROGRAM_TABLES));
        Set<String> own = cdb.getSnippetNames(ContentDBFunc.DBElementType.TABLE);
        assertTrue("only the program's tables: " + counts.keySet(), own.containsAll(counts.keySet()));
        // After loadLexiconAndNet the net holds 12 rows and no figures are loaded.
        assertEquals(Integer.valueOf(12), counts.get("net"));
        assertEquals(Integer.valueOf(0), counts.get("figures"));

        Set<String> empty = AnalyzeDialog.emptyTables(cdb);
        assertTrue(empty.containsAll(List.of("figures", "areas", "methods", "pcsg_rules", "pcsg_lrec", "ir_stats")));
        for (String full : List.of("affix", "basics", "wordforms", "nodes", "net", "norm_lemms", "stop_words")) {
            assertFalse(full, empty.contains(full));
        }
        // A name with no table behind it is left out of the result rather than reported as empty.
        assertTrue("a missing table is left out", cdb.emptyTables(List.of("no_such_table")).isEmpty());
        cdb.closeConnection();
    }
}
