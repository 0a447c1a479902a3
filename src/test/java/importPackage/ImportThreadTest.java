/*
 * Runs the ImportThread processes for the lexicon, the net, homonyms and normalization on the
 * fixture lexicon and net. Results are checked with SQL and through the thread's message log. rows
 * opens its own connection for each query and returns the r column of each row; log joins the
 * thread's messages line by line.
 */
package importPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dbPackage.ContentDBFunc;

import importPackage.ImportThread.ProcessType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.DbFixture;

import utils.BaseThread.TThreadStatus;
import utils.FileFuncs;

public class ImportThreadTest {

    @BeforeClass
    public static void load() throws Exception {
        DbFixture.loadLexiconAndNet();
    }

    /** The rows of a query, each row its columns joined by ";". */
    private static List<String> rows(String sql, Object... params) throws Exception {
        ContentDBFunc cdb = DbFixture.cdb();
        List<String> rows = new ArrayList<>();
        cdb.querySQL(sql, params);
        while (cdb.next()) {
            rows.add(cdb.getString("r"));
        }
        cdb.closeConnection();
        return rows;
    }

    private static String log(ImportThread thr) {
        return String.join("\n", thr.msg.getList());
    }

    @Test
    public void affixAndBasesGiveWordforms() throws Exception {
        // The columns are flag, strip, affix and condition: flag A adds а or у and strips nothing,
        // and flag B strips а and adds ы.
        assertEquals("[A;;а;., A;;у;., B;а;ы;а]", rows("SELECT concat_ws(';', flag, strip, affix, cond) AS r FROM affix"
                + " ORDER BY key").toString());
        // So the base кот with flag A yields кот, кота and коту.
        assertEquals("[кот;A;кот, кот;A;кота, кот;A;коту]", rows("SELECT concat_ws(';', b.name, b.flags, w.name) AS r"
                + " FROM basics b JOIN wordforms w ON w.lemma = b.key WHERE b.name = 'кот' ORDER BY w.key").toString());
        // коса gives коса and косы, matching flag B's strip а and add ы; мяч yields only itself.
        assertEquals("[коса, косы, мяч]", rows("SELECT w.name AS r FROM basics b JOIN wordforms w ON w.lemma = b.key"
                + " WHERE b.name IN ('коса', 'мяч') ORDER BY w.key").toString());
    }

    @Test
    public void netAndSrPairs() throws Exception {
        File net = DbFixture.write("net-test.txt", "Кот;Собака;3", "кот;мяч;1", "кот;собака", "мяч;кот;x", "собака;КОТ;2");
        ImportThread thr = DbFixture.run(new ImportThread.Builder(ProcessType.NET).files(net).cutNet(true));
        assertEquals(TThreadStatus.DONE, thr.getStatus());
        String log = log(thr);
        assertTrue(log, log.contains("Строка 3 пропущена") && log.contains("Строка 4 пропущена"));
        assertEquals("[кот, собака]", rows("SELECT name AS r FROM nodes ORDER BY key").toString());
        assertEquals("[кот>собака:3, собака>кот:2]", rows("SELECT s.name || '>' || r.name || ':' || freq AS r FROM net"
                + " JOIN nodes s ON s.key = stim JOIN nodes r ON r.key = reak ORDER BY net.key").toString());
        assertEquals(TThreadStatus.DONE, DbFixture.run(ProcessType.SR, net).getStatus());
        assertEquals("[3, 1, 2]", rows("SELECT freq::text AS r FROM net ORDER BY key").toString());
    }

    @Test
    public void homonymTablesAndScenarios() throws Exception {
        // Of the three words, only кота receives a wordform key in lem_nodes below, and ёжик gets
        // none.
        DbFixture.run(ProcessType.NET, DbFixture.write("net-omon.txt", "коса;кота;2", "ёжик;кота;1"));
        assertEquals(TThreadStatus.DONE, DbFixture.run(ProcessType.PREPARE_OMON).getStatus());
        String kota = rows("SELECT min(key)::text AS r FROM wordforms WHERE name = 'кота'").get(0);
        String nodes = "SELECT concat_ws(';', name, coalesce(wf::text, ''), alternatives) AS r FROM lem_nodes ORDER BY key";
        // Each row is name;wf;alternatives: коса is left with 2 alternatives and no wordform key.
        assertEquals("[коса;;2, кота;" + kota + ";0, ёжик;;0]", rows(nodes).toString());
        assertEquals("[2, 1]", rows("SELECT freq::text AS r FROM lem_conns ORDER BY key").toString());
        File dir = FileFuncs.createOrOpenDirectory(new File(DbFixture.folders().getLingFolder(), "omon-test"));
        String kosa = rows("SELECT min(key)::text AS r FROM wordforms WHERE name = 'коса'").get(0);
        FileFuncs.createFile(new File(dir, "a.txt"), "1;" + kosa + "\nкоса;1\n99;1\n", FileFuncs.EncType.UTF8);
        FileFuncs.createFile(new File(dir, "b.dat"), "3;1\n", FileFuncs.EncType.UTF8);
        ImportThread thr = DbFixture.run(ProcessType.OMON_SCRIPT, dir);
        assertEquals(TThreadStatus.DONE, thr.getStatus());
        String log = log(thr);
        assertTrue(log, log.contains("строка 2 пропущена") && log.contains("строка 3 пропущена"));
        // After the script коса carries its wordform key and no alternatives.
        assertEquals("[коса;" + kosa + ";0, кота;" + kota + ";0, ёжик;;0]", rows(nodes).toString());
    }

    @Test
    public void normalizationHandsOnMessagesAndError() throws Exception {
        ImportThread thr = DbFixture.run(ProcessType.NET_NORMALIZATION);
        assertEquals(TThreadStatus.DONE, thr.getStatus());
        assertTrue(log(thr).contains("[norm_lconns]"));
        assertEquals(1, rows("SELECT name AS r FROM norm_lemms WHERE name = 'ёжик'").size());
        DbFixture.run(ProcessType.NET, DbFixture.write("net-norm.txt", "коса;кот;2", "кот;коса;1"));
        DbFixture.run(ProcessType.PREPARE_OMON);
        // The new net brings back коса with alternatives, so normalization ends with ERROR and
        // names коса in its log.
        thr = DbFixture.run(ProcessType.NET_NORMALIZATION);
        assertEquals(TThreadStatus.ERROR, thr.getStatus());
        assertTrue(log(thr).contains("коса"));
    }

    @Test
    public void stopWordsAreReadAsWindows1251() throws Exception {
        assertEquals("[и, в, на]", rows("SELECT name AS r FROM stop_words ORDER BY key").toString());
    }

    @Test
    public void missingFileAndStopEndWithError() throws Exception {
        ImportThread thr = new ImportThread.Builder(ProcessType.AFFIX).files(new File("no-such-file.txt"))
                .build(DbFixture.folders());
        // build only creates the thread; run is called directly, so the import finishes on the
        // test's own thread before the asserts.
        assertEquals(TThreadStatus.INITIALIZED, thr.getStatus());
        thr.run();
        assertEquals(TThreadStatus.ERROR, thr.getStatus());
        assertTrue(log(thr).contains("no-such-file.txt"));
        thr = new ImportThread.Builder(ProcessType.NET).files(DbFixture.write("net-stop.txt", "a;b;2"))
                .build(DbFixture.folders());
        // A stop requested before run makes the import end with ERROR and an interruption message,
        // and node a from the file is never written.
        thr.setStopTrue();
        thr.run();
        assertEquals(TThreadStatus.ERROR, thr.getStatus());
        assertTrue(log(thr).contains("прервана"));
        assertEquals(0, rows("SELECT name AS r FROM nodes WHERE name = 'a'").size());
    }
}
