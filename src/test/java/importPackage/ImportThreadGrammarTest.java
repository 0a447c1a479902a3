/*
 * Runs the grammar-building ImportThread processes on the fixture grammar data and checks both the
 * lemma grammar and the wordform grammar with SQL. One connection is shared by all tests and
 * closed after the last one. count reads column n of the first row of a query.
 */
package importPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ComplexModel.PUnit;

import dbPackage.ContentDBFunc;

import importPackage.ImportThread.ProcessType;

import java.util.List;

import jalmeTec.GMaps;
import jalmeTec.GrammarQueries;
import jalmeTec.GrammarQueries.LemType;
import jalmeTec.RuleInUnits;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.DbFixture;
import utils.BaseThread.TThreadStatus;

public class ImportThreadGrammarTest {

    private static ContentDBFunc cdb;

    @BeforeClass
    public static void load() throws Exception {
        DbFixture.loadGrammar();
        cdb = DbFixture.cdb();
    }

    @AfterClass
    public static void close() {
        cdb.closeConnection();
    }

    private int count(String sql) {
        cdb.querySQL(sql);
        assertTrue(cdb.next());
        return cdb.getInt("n");
    }

    @Test
    public void fillMakesSymbolPerWordAndRulePerConnection() throws Exception {
        // In the lemma grammar, кот's counts 5 + 2 + 1 = 8 give мяч 1/8 = 0.125, which the last
        // check expects.
        ImportThread thr = DbFixture.run(new ImportThread.Builder(ProcessType.PCSG_FILL).gMaps(GMaps.getInstance(cdb)));
        assertEquals(TThreadStatus.DONE, thr.getStatus());
        // Each row names, for one grammar: its connection table, its word table, its symbol table,
        // the symbol column that points at a word, and its rule table.
        String[][] grammars = {{"norm_lconns", "norm_lemms", "pcsg_lsym", "lemma", "pcsg_lrules"},
            {"norm_conns", "norm_wf", "pcsg_sym", "wf", "pcsg_rules"}};
        for (String[] g : grammars) {
            int conns = cdb.getCount(g[0]);
            assertTrue(conns > 0);
            // Every connection becomes exactly one rule, and every distinct word among stim and
            // reak becomes one symbol.
            assertEquals(conns, cdb.getCount(g[4]));
            assertEquals(count("SELECT count(DISTINCT w) AS n FROM (SELECT stim AS w FROM " + g[0]
                    + " UNION SELECT reak FROM " + g[0] + ") x"), cdb.getCount(g[2]));
            // Each connection must match a rule that leads from the stim symbol to the reak symbol
            // with the same probability, where the stim symbol is terminal and carries the stim
            // word's name.
            assertEquals(conns, count("SELECT count(*) AS n FROM " + g[0] + " c JOIN " + g[2] + " s ON s." + g[3]
                    + " = c.stim JOIN " + g[2] + " r ON r." + g[3] + " = c.reak JOIN " + g[1] + " ws ON ws.key = c.stim"
                    + " JOIN " + g[4] + " p ON p.leftsyms = ARRAY[s.key] AND p.rightsyms = ARRAY[r.key]"
                    + " WHERE p.prob = c.prob AND s.name = ws.name AND s.terminal"));
        }
        // кот: собака 5, собаки 2 (no wordform of собака), мяч 1.
        assertEquals(1, count("SELECT count(*) AS n FROM pcsg_lrules p JOIN pcsg_lsym s ON p.leftsyms = ARRAY[s.key]"
                + " JOIN pcsg_lsym r ON p.rightsyms = ARRAY[r.key] WHERE s.name = 'кот' AND r.name = 'мяч' AND p.prob = 0.125"));
    }

    @Test
    public void synonymsAddSynsetAndRules() throws Exception {
        // The count is taken before the run so that the check below allows for synsets already
        // present.
        int synsets = cdb.getCount("pcsg_synset");
        ImportThread thr = DbFixture.run(ProcessType.SYN, DbFixture.write("syn.txt", "лес; бор ;Роща", "коса;кот", "дом"));
        assertEquals(TThreadStatus.DONE, thr.getStatus());
        assertEquals(synsets + 1, cdb.getCount("pcsg_synset"));
        // "бор" must have a terminal symbol whose lemma is also named бор.
        assertEquals(1, count("SELECT count(*) AS n FROM pcsg_lsym s JOIN norm_lemms l ON l.key = s.lemma"
                + " WHERE s.name = 'бор' AND l.name = 'бор' AND s.terminal"));
        // Three members give 3 × 2 = 6 ordered pairs of distinct members, each as a rule at 0.5.
        assertEquals(6, count("SELECT count(*) AS n FROM pcsg_lrules p JOIN pcsg_synset y ON p.leftsyms <@ y.syms"
                + " AND p.rightsyms <@ y.syms WHERE p.prob = 0.5 AND y.key = (SELECT max(key) FROM pcsg_synset)"));
        // A count of 3 requires " бор " and "Роща" to be stored trimmed and lowercased.
        assertEquals(3, count("SELECT count(*) AS n FROM pcsg_synset y JOIN pcsg_lsym s ON s.key = ANY(y.syms)"
                + " WHERE s.name IN ('лес', 'бор', 'роща')"));
        String msgs = thr.msg.getList().toString();
        assertTrue(msgs, msgs.contains("коса;кот") && msgs.contains("Строка 3"));
    }

    @Test
    public void tokenizedRulesReadBackAsNamedUnits() throws Exception {
        // "мяч" is a stop word only for this run; the finally block removes it so that later tests
        // see the usual list.
        cdb.execSQL("INSERT INTO stop_words(name) VALUES (?)", "мяч");
        try {
            assertEquals(TThreadStatus.DONE, DbFixture.run(ProcessType.TOKENIZE_RULES).getStatus());
        } finally {
            cdb.execSQL("DELETE FROM stop_words WHERE name = ?", "мяч");
        }
        GrammarQueries gq = new GrammarQueries(cdb, LemType.LEM);
        List<RuleInUnits> rules = gq.readRules(null);
        assertEquals(cdb.getCount("pcsg_lrules"), rules.size());
        int sw = 0;
        for (RuleInUnits rule : rules) {
            for (List<PUnit> side : List.of(rule.getLeftUnits(), rule.getRightUnits())) {
                assertEquals(1, side.size());
                PUnit unit = side.get(0);
                assertEquals(gq.getSym(unit.getSym()).getName(), unit.getName());
                // Only units named "мяч" carry the stop flag, and sw >= 2 demands at least two
                // such rule sides.
                assertEquals(unit.getName().equals("мяч"), unit.isSW());
                sw += unit.isSW() ? 1 : 0;
            }
        }
        assertTrue(sw >= 2);
    }
}
