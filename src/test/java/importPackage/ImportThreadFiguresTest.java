/*
 * Runs three ImportThread processes on the fully loaded fixture database and checks the resulting
 * tables with SQL: figure import, cognema tokenizing and area distribution. Each call to rows
 * opens and closes its own connection and returns the r column of every row as one list string.
 */
package importPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dbPackage.ContentDBFunc;

import importPackage.ImportThread.ProcessType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalmeTec.GrammarQueries.LemType;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.DbFixture;

import utils.BaseThread.TThreadStatus;
import utils.FileFuncs;

public class ImportThreadFiguresTest {

    @BeforeClass
    public static void load() throws Exception {
        DbFixture.loadAll();
    }

    /** The rows of a query, each row its column r. */
    private static String rows(String sql) throws Exception {
        ContentDBFunc cdb = DbFixture.cdb();
        List<String> rows = new ArrayList<>();
        cdb.querySQL(sql);
        while (cdb.next()) {
            rows.add(cdb.getString("r"));
        }
        cdb.closeConnection();
        return rows.toString();
    }

    @Test
    public void figuresFromFiveFilesBadLinesSkipped() throws Exception {
        List<File> files = DbFixture.figureFiles();
        List<String> lines = FileFuncs.readLines(files.get(4), FileFuncs.EncType.UTF8);
        // Three bad lines are appended to the fifth file: a non-numeric key, a line with too few
        // fields, and a repeat of key 5.
        lines.add("x;1;кот");
        lines.add("26;кот");
        lines.add("5;1;дом");
        files.set(4, DbFixture.write("figures-bad.txt", lines.toArray(new String[0])));
        ImportThread thr = DbFixture.run(new ImportThread.Builder(ProcessType.FIGURE).files(files));
        assertEquals(TThreadStatus.DONE, thr.getStatus());
        String log = String.join("\n", thr.msg.getList());
        assertTrue(log, log.contains(":25: x;1;кот") && log.contains(":26: 26;кот") && log.contains("Повтор ключа 5"));
        // The thread still ends DONE with 24 figures, and key 5 keeps its first sense rather than
        // "дом".
        assertEquals("[24]", rows("SELECT count(*)::text AS r FROM figures"));
        assertEquals("[знак 5|мяч кот и коса|2|{1,3}, знак 6|рыба птица и кот|1|{1}]", rows("SELECT concat_ws('|', name,"
                + " sense, method, areas) AS r FROM figures WHERE key IN (5, 6) ORDER BY key"));
        assertEquals("[зоология, природа, быт]", rows("SELECT name AS r FROM areas ORDER BY key"));

        // Pointing the first file at a path that does not exist makes the whole import end with
        // ERROR, and the count check after it shows that the 24 figures stay as they were.
        files.set(0, new File(files.get(0).getPath() + ".missing"));
        assertEquals(TThreadStatus.ERROR, DbFixture.run(new ImportThread.Builder(ProcessType.FIGURE).files(files)).getStatus());
        assertEquals("[24]", rows("SELECT count(*)::text AS r FROM figures"));
    }

    @Test
    public void tokenizeFillsBothRecTables() throws Exception {
        ImportThread thr = DbFixture.run(new ImportThread.Builder(ProcessType.TOKENIZE_COGNEMS));
        assertEquals(TThreadStatus.DONE, thr.getStatus());
        // figure 3: "птица кот и собака"; "и" is a stop word without symbol.
        for (String table : new String[]{"pcsg_lrec", "pcsg_rec"}) {
            assertEquals("[24]", rows("SELECT count(*)::text AS r FROM " + table));
            String units = rows("SELECT units AS r FROM " + table + " WHERE key = 3");
            String lem = table.equals("pcsg_lrec") ? "LEM" : "RAW";
            // Units are stored as "type spl symbol spl name spl stop flag" joined by " | "; only
            // the stop word has symbol 0.
            assertTrue(units, units.matches("\\[" + lem + " spl \\d+ spl птица spl false \\| " + lem + " spl \\d+ spl кот spl false"
                    + " \\| " + lem + " spl 0 spl и spl true \\| " + lem + " spl \\d+ spl собака spl false]"));
            // Four units give three symbols, since the stop word "и" adds none.
            assertEquals("[3]", rows("SELECT array_length(syms, 1)::text AS r FROM " + table + " WHERE key = 3"));
        }
    }

    @Test
    public void areasSharedPerSymbol() throws Exception {
        // LemType.ALL makes the thread fill the area tables of both grammars; the run without a
        // lem type at the end is expected to fail.
        ImportThread thr = DbFixture.run(new ImportThread.Builder(ProcessType.COMPLEX_DISTRIBUTE_AREAS).lemType(LemType.ALL));
        assertEquals(TThreadStatus.DONE, thr.getStatus());
        String[][] grammars = {{"pcsg_lsym_areas", "pcsg_lsym"}, {"pcsg_sym_areas", "pcsg_sym"}};
        // For "лес", seven area entries, six in area 2 and one in area 3, give 6/7 ≈ 0.857 and 1/7
        // ≈ 0.143 in both grammars.
        for (String[] g : grammars) {
            // Counts the symbols whose area probabilities differ from a sum of 1 by more than
            // 1e-9; there must be none.
            assertEquals("[0]", rows("SELECT count(*)::text AS r FROM (SELECT sym FROM " + g[0]
                    + " GROUP BY sym HAVING abs(sum(prob) - 1) > 1e-9) x"));
            // "лес" is in six figures of area 2, one of them (10) also in area 3.
            assertEquals("[2;0.857, 3;0.143]", rows("SELECT a.area || ';' || round(a.prob::numeric, 3) AS r FROM " + g[0]
                    + " a JOIN " + g[1] + " s ON s.key = a.sym WHERE s.name = 'лес' ORDER BY a.area"));
        }
        assertEquals(TThreadStatus.ERROR, DbFixture.run(new ImportThread.Builder(ProcessType.COMPLEX_DISTRIBUTE_AREAS)).getStatus());
    }
}
