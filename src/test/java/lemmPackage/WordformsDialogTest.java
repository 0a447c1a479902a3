/*
 * Tests the static queries of WordformsDialog on the fixture lexicon: finding lemmas from any of
 * their wordforms, and listing, adding and deleting a lemma's wordforms. The lexicon is loaded
 * once for the class. The add test deletes the form it added, so кот ends with the same forms it
 * started with.
 */
package lemmPackage;

import dbPackage.ContentDBFunc;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import simpleDataPackage.Lemma;
import simpleDataPackage.WF;

import testutil.DbFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WordformsDialogTest {

    @BeforeClass
    public static void load() throws Exception {
        DbFixture.loadLexiconAndNet();
    }

    /**
     * Sorting makes the comparisons independent of the order getWordforms returns rows in.
     */
    private static List<String> names(ContentDBFunc cdb, int lemma) {
        return WordformsDialog.getWordforms(cdb, lemma).stream().map(WF::getName).sorted().collect(Collectors.toList());
    }

    @Test
    public void addAndDeleteWordform() throws Exception {
        ContentDBFunc cdb = DbFixture.cdb();
        List<Lemma> found = WordformsDialog.findLemms(cdb, "кота");
        assertEquals(1, found.size());
        int kot = found.get(0).getKey();
        assertEquals("кот", found.get(0).getName());
        // кот/A gives the base кот plus кота and коту from the two suffixes of class A.
        assertEquals(List.of("кот", "кота", "коту"), names(cdb, kot));

        // addWordform returns true only when it stores a row. A repeated form and an empty name
        // both return false and add nothing.
        assertTrue(WordformsDialog.addWordform(cdb, kot, "котом"));
        assertFalse("a lemma's wordform is not added twice", WordformsDialog.addWordform(cdb, kot, "котом"));
        assertFalse(WordformsDialog.addWordform(cdb, kot, ""));
        assertEquals(List.of("кот", "кота", "котом", "коту"), names(cdb, kot));
        // The new form is found by lemma lookup straight away, pointing back to кот.
        assertEquals(kot, WordformsDialog.findLemms(cdb, "котом").get(0).getKey());

        WF added = WordformsDialog.getWordforms(cdb, kot).stream().filter(w -> w.getName().equals("котом"))
                .findFirst().get();
        // Deletion takes the wordform's own key, not the lemma key, so the added form has to be
        // looked up first.
        WordformsDialog.deleteWordform(cdb, added.getKey());
        assertEquals(List.of("кот", "кота", "коту"), names(cdb, kot));
        assertTrue("a deleted word is not found", WordformsDialog.findLemms(cdb, "котом").isEmpty());
        cdb.closeConnection();
    }

    @Test
    public void homonymFindsEveryLemma() throws Exception {
        ContentDBFunc cdb = DbFixture.cdb();
        List<String> lemms = WordformsDialog.findLemms(cdb, "коса").stream().map(Lemma::getName)
                .collect(Collectors.toList());
        // A homonym returns every lemma it belongs to, here in the order кос, коса.
        assertEquals(List.of("кос", "коса"), lemms);
        // An unknown word gives an empty list, not null.
        assertTrue(WordformsDialog.findLemms(cdb, "нетслова").isEmpty());
        cdb.closeConnection();
    }
}
