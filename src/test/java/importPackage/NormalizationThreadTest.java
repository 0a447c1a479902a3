/*
 * Runs NormalizationThread directly after loading the lexicon, importing a small net and preparing
 * homonyms. It then checks the lemma and wordform connection tables. A second net with an
 * ambiguous word must make the thread end with ERROR.
 */
package importPackage;

import static org.junit.Assert.assertEquals;

import dbPackage.ContentDBFunc;

import importPackage.ImportThread.ProcessType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import testutil.DbFixture;

import utils.BaseThread.TThreadStatus;

public class NormalizationThreadTest {

    @Test
    public void wordformsOfOneLemmaMergeAndProbabilitiesSumToOne() throws Exception {
        DbFixture.loadLexiconAndNet();
        // In the lemma grammar кот and кота merge: кот>собака gets 2 + 3 = 5 and кот>мяч gets 5,
        // so each has probability 5 / 10 = 0.5.
        DbFixture.run(ProcessType.NET, DbFixture.write("net-merge.txt", "кот;собака;2", "кота;собака;3", "кот;мяч;5"));
        DbFixture.run(ProcessType.PREPARE_OMON);
        ContentDBFunc cdb = DbFixture.cdb();
        NormalizationThread thr = new NormalizationThread(cdb);
        thr.run();
        assertEquals(TThreadStatus.DONE, thr.getStatus());
        List<String> rows = new ArrayList<>();
        cdb.querySQL("SELECT s.name || '>' || r.name || ':' || c.freq || ':' || c.prob AS row FROM norm_lconns c"
                + " JOIN norm_lemms s ON s.key = c.stim JOIN norm_lemms r ON r.key = c.reak ORDER BY r.name");
        while (cdb.next()) {
            rows.add(cdb.getString("row"));
        }
        assertEquals("[кот>мяч:5:0.5, кот>собака:5:0.5]", rows.toString());
        rows.clear();
        // For each wordform stimulus the probabilities sum to 1: кот has two connections and кота
        // has one.
        cdb.querySQL("SELECT w.name || ':' || round(sum(c.prob)::numeric, 6) || ':' || count(*) AS row FROM norm_conns c"
                + " JOIN norm_wf w ON w.key = c.stim GROUP BY w.name ORDER BY w.name");
        while (cdb.next()) {
            rows.add(cdb.getString("row"));
        }
        assertEquals("[кот:1.000000:2, кота:1.000000:1]", rows.toString());
        thr.close();
        DbFixture.run(ProcessType.NET, DbFixture.write("net-ambiguous.txt", "коса;кот;2"));
        DbFixture.run(ProcessType.PREPARE_OMON);
        thr = new NormalizationThread(cdb = DbFixture.cdb());
        thr.run();
        assertEquals(TThreadStatus.ERROR, thr.getStatus());
        // The failed run leaves the three wordform connections from the first run in place.
        assertEquals(3, cdb.getCount("norm_conns"));
        thr.close();
    }
}
