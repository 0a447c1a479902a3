/*
 * Tests LemmaQueries with the NORM source on the fixture lexicon. lemmatize maps each word to its
 * single lemma and keeps unknown words as they are, but throws IllegalArgumentException for a word
 * that has two lemmas. createLemma adds a lemma with a label and a wordform, which later lookups
 * by name both find. The connection is closed in finally, so it is released even when an assertion
 * fails.
 */
package lemmPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dbPackage.ContentDBFunc;

import java.util.Arrays;

import org.junit.Test;

import simpleDataPackage.Wordform_Interface;

import testutil.DbFixture;

public class LemmaQueriesTest {

    @Test
    public void lemmatizeKeepsUnknownWordsAndRefusesAmbiguousOnes() throws Exception {
        DbFixture.loadLexiconAndNet();
        ContentDBFunc cdb = DbFixture.cdb();
        try {
            LemmaQueries lq = new LemmaQueries(LemmaQueries.LemmaSource.NORM, cdb);
            // коту is кот with suffix у from affix class A. зебра is not in the base file, so it
            // passes through unchanged.
            assertEquals(Arrays.asList("кот", "кот", "зебра"), lq.lemmatize(Arrays.asList("коту", "кот", "зебра")));
            try {
                lq.lemmatize(Arrays.asList("коса"));
                fail("коса belongs to кос and коса");
            } catch (IllegalArgumentException expected) {
                // two lemmas
            }
            // createLemma returns the new wordform, and its lemma key links it to the lemma that
            // getLemms finds, labelled "new".
            Wordform_Interface wf = lq.createLemma("зебра", "new");
            assertEquals(wf.getLemmaKey(), lq.getLemms("зебра").get(0).getKey());
            assertEquals("new", lq.getLemms("зебра").get(0).getLabel());
            assertEquals(wf.getKey(), lq.getWFs("зебра").get(0).getKey());
        } finally {
            cdb.closeConnection();
        }
    }
}
