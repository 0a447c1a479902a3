/*
 * Checks CognemsFactory against the fixture database, which is loaded once for the class. The
 * tests cover reading every cognema in lemma and raw form, the area names, the key chosen for an
 * empty cognema, and the tokenizing of free text. One factory and its connection are shared by all
 * tests and closed after the last one.
 */
package cognems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ComplexModel.PUnit;

import dbPackage.ContentDBFunc;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jalmeTec.GrammarQueries;
import jalmeTec.GrammarQueries.LemType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.DbFixture;

public class CognemsFactoryTest {

    private static ContentDBFunc cdb;
    private static CognemsFactory factory;

    @BeforeClass
    public static void load() throws Exception {
        DbFixture.loadAll();
        cdb = DbFixture.cdb();
        factory = new CognemsFactory(cdb);
    }

    @AfterClass
    public static void close() {
        factory.closeConnection();
    }

    @Test
    public void databaseCognemasWithUnits() {
        Map<Integer, Cognema_Tokenized> lem = factory.getTokenized();
        assertEquals(DbFixture.FIGURES, lem.size());
        Cognema_Tokenized c = lem.get(5);
        // Name, sense, method and areas are joined by "|" so that one assertion checks all four
        // for figure 5.
        assertEquals("знак 5|мяч кот и коса|2|[1, 3]", c.getName() + "|" + c.getSense() + "|" + c.getMethod() + "|" + c.getAreas());
        // "коса": its first wordform with a symbol belongs to the lemma "кос".
        assertEquals("мяч кот и кос", PUnit.concateNames(c.getUnits(), " "));
        // The RAW form keeps each word as written, so "коса" is not replaced by the lemma here.
        List<PUnit> raw = factory.getTokenized(LemType.RAW).get(5).getUnits();
        assertEquals("мяч кот и коса", PUnit.concateNames(raw, " "));
        assertEquals(LemType.RAW, raw.get(0).getLemType());
        assertEquals("{1=зоология, 2=природа, 3=быт}", factory.getAreas().toString());
    }

    @Test
    public void emptyCognemaKeyedBelowEveryKeyAndZero() {
        Map<Integer, Cognema_Tokenized> cns = new HashMap<>();
        // The key lies one below both zero and the smallest map key: an empty map and {7} both
        // give min(0, 7) - 1 = -1.
        assertEquals(-1, (int) factory.getEmptyCognema(cns).getKey());
        cns.put(7, factory.getAll().get(7));
        assertEquals(-1, (int) factory.getEmptyCognema(cns).getKey());
        // The stored cognema keeps its key -1 while its map key is -3, so the -4 that follows is
        // derived from the map keys, -3 - 1.
        cns.put(-3, factory.getEmptyCognema(cns));
        Cognema_Tokenized empty = factory.getEmptyCognema(cns);
        assertEquals(-4, (int) empty.getKey());
        assertTrue(empty.getUnits().isEmpty() && empty.getAreas().isEmpty());
    }

    @Test
    public void tokenizeKnownUnknownAndStopWords() {
        // The text mixes a known wordform, a stop word, a word without a symbol and punctuation
        // that yields no unit.
        Cognema_Tokenized c = new Cognema_Tokenized(-1, "x", "Кота, и зверь!", 0, Collections.singletonList(2),
                Collections.<PUnit>emptyList());
        Cognema_Tokenized lem = factory.tokenize(c, new GrammarQueries(cdb, LemType.LEM));
        assertEquals("-1 x [2]", lem.getKey() + " " + lem.getName() + " " + lem.getAreas());
        List<PUnit> units = lem.getUnits();
        assertEquals(3, units.size());
        assertEquals("кот", units.get(0).getName());
        assertTrue(units.get(0).getSym() > 0 && !units.get(0).isSW());
        // The stop word gets symbol 0 and the stop flag; "зверь" also gets symbol 0 but no stop
        // flag.
        assertEquals("LEM spl 0 spl и spl true", units.get(1).toString());
        assertEquals("LEM spl 0 spl зверь spl false", units.get(2).toString());
        PUnit raw = factory.tokenize(c, new GrammarQueries(cdb, LemType.RAW)).getUnits().get(0);
        assertEquals("RAW кота", raw.getLemType() + " " + raw.getName());
        assertTrue(raw.getSym() > 0);
    }
}
