/*
 * Tests GrammarQueries against the test database: symbols and rules are written through one query
 * object and read back through the same one, for the LEM and RAW grammars. It also checks that
 * LemType and GMaps refuse operations that fall outside the tables of a type. The class recreates
 * every table empty once, opens one connection that all its tests share, and closes it after the
 * last test. Nothing is removed between tests, so rows one test creates stay in the database for
 * the tests that run after it.
 */
package jalmeTec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ComplexModel.PUnit;

import dbPackage.ContentDBFunc;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import jalmeTec.GrammarQueries.LemType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.DbFixture;

public class GrammarQueriesTest {

    /**
     * The single connection for all tests in this class, opened in open and closed in close.
     */
    private static ContentDBFunc cdb;

    @BeforeClass
    public static void open() throws Exception {
        // Done before the connection is taken, so symbol and rule keys start from empty tables
        // rather than from data left by other test classes.
        DbFixture.emptyDatabase();
        cdb = DbFixture.cdb();
    }

    @AfterClass
    public static void close() {
        cdb.closeConnection();
    }

    @Test
    public void createdSymbolIsReadByKey() {
        GrammarQueries lem = new GrammarQueries(cdb, LemType.LEM);
        // The third argument is stored as the symbol's word and comes back from getWord, so 7 in
        // gives 7 out.
        Symbol_Interface made = lem.createSym("кот", true, 7);
        Symbol_Interface read = lem.getSym(made.getKey());
        assertEquals("кот", read.getName());
        assertTrue(read.isTerm());
        assertEquals(Integer.valueOf(7), read.getWord());
        GrammarQueries raw = new GrammarQueries(cdb, LemType.RAW);
        // A RAW symbol made with a null word reads back with a null word.
        Symbol_Interface rawSym = raw.createSym("кота", false, null);
        assertNull(raw.getSym(rawSym.getKey()).getWord());
        // A key that matches no row gives null rather than an exception.
        assertNull(lem.getSym(-1));
    }

    @Test
    public void lemmaSymbolTakesTheRequestedTerminalFlag() throws Exception {
        GrammarQueries lem = new GrammarQueries(cdb, LemType.LEM);
        Symbol_Interface made = lem.getOrCreateSymbolsLem(Set.of("роща"), false).get(0);
        // Asking again for the same lemma returns the existing symbol, with the same key. Passing
        // true makes it terminal, both in the returned object and in the stored row.
        Symbol_Interface again = lem.getOrCreateSymbolsLem(Set.of("роща"), true).get(0);
        assertEquals(made.getKey(), again.getKey());
        assertTrue(again.isTerm() && lem.getSym(made.getKey()).isTerm());
    }

    @Test
    public void createdRuleIsReadAsBean() {
        GrammarQueries lem = new GrammarQueries(cdb, LemType.LEM);
        // Each side of the rule is a brace-wrapped list of symbol keys, and the bean parses it
        // into an int array, so "{4,5}" becomes {4, 5}. The returned key is positive.
        int key = lem.createRule("{3}", "{4,5}", 0.25);
        assertTrue(key > 0);
        RuleInSyms bean = lem.readRuleBeans().stream().filter(r -> r.getKey() == key).findFirst().get();
        assertArrayEquals(new int[]{3}, bean.getLeftSyms());
        assertArrayEquals(new int[]{4, 5}, bean.getRightSyms());
        assertEquals(0.25, bean.getProb(), 1e-9);
    }

    @Test
    public void savedRulesReadBackWithUnits() throws Exception {
        GrammarQueries lem = new GrammarQueries(cdb, LemType.LEM);
        // The unit keys become the rule's symbol keys, as the bean check below shows: left {5, 0},
        // right {7}. The last constructor argument comes back from isSW, so it is true only for
        // "и".
        List<PUnit> left = Arrays.asList(new PUnit(LemType.LEM, 5, "кот", false), new PUnit(LemType.LEM, 0, "и", true));
        List<PUnit> right = Arrays.asList(new PUnit(LemType.LEM, 7, "чёрная собака", false));
        lem.saveRules(Arrays.asList(RuleInUnits.newAssoc(0, left, right, 0.5, LemType.LEM),
                RuleInUnits.newAssoc(0, right, left, 0.75, LemType.LEM)));
        List<RuleInUnits> rules = lem.readRules(null);
        assertEquals(2, rules.size());
        // The two saved rules are told apart by probability, because the order readRules returns
        // them in is not relied on.
        RuleInUnits rule = rules.get(0).getProb() == 0.5 ? rules.get(0) : rules.get(1);
        assertEquals(left, rule.getLeftUnits());
        assertEquals(right, rule.getRightUnits());
        assertTrue(rule.getLeftUnits().get(1).isSW());
        RuleInSyms bean = lem.readRuleBeans().stream().filter(r -> r.getProb() == 0.5).findFirst().get();
        assertArrayEquals(new int[]{5, 0}, bean.getLeftSyms());
        assertArrayEquals(new int[]{7}, bean.getRightSyms());
        // With an argument of 1, readRules returns a single rule.
        assertEquals(1, lem.readRules(1).size());
    }

    @Test
    public void typesOutsideTheirTablesAreRefused() {
        assertEquals(LemType.RAW, LemType.fromString("RAW"));
        assertEquals(LemType.LEM, LemType.fromString("LEM"));
        assertEquals(LemType.ALL, LemType.fromString("ALL"));
        // Each lambda must throw UnsupportedOperationException or IllegalArgumentException.
        // fromString matches case-sensitively, so "raw" is refused. ALL has no symbol table, RAW
        // has no rule fields, and GMaps will not map ALL.
        Runnable[] refused = {() -> LemType.fromString("raw"), () -> LemType.ALL.symTable(),
            () -> LemType.RAW.getRuleFields(), () -> GMaps.getInstance(null).map(LemType.ALL)};
        for (Runnable r : refused) {
            try {
                r.run();
                fail();
            } catch (UnsupportedOperationException | IllegalArgumentException expected) {
            }
        }
        // Reading rules through the RAW grammar fails with IllegalStateException instead of
        // returning a list.
        try {
            new GrammarQueries(cdb, LemType.RAW).readRules(null);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
