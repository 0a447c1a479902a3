/*
 * Checks the approximate symbol-sequence search of CognitiveRules and the AmtResult helpers. The
 * rules helper builds a searcher over three fixed cognemas with the default edit costs and a cost
 * limit. costAt reduces the treeSearch results to the cheapest cost found at one source position.
 */
package NLP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ComplexModel.PUnit;

import NLP.SuffixAmt.EditOperation;

import cognems.Cognema_Tokenized;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import modeling.CognitiveRules;

import org.junit.Test;

public class SuffixAmtTest {

    /** Source: 1 2 3 4 | 5 1 2 6 | 7 8 9 |, "1 2" starts at 0 and 6. */
    private static CognitiveRules rules(double maxCost) {
        // key is incremented before use, so the keys run from 1 to 3; the cognemas differ only in
        // their symbol lists.
        List<Cognema_Tokenized> cns = new ArrayList<>();
        int key = 0;
        for (List<Integer> syms : Arrays.asList(Arrays.asList(1, 2, 3, 4), Arrays.asList(5, 1, 2, 6), Arrays.asList(7, 8, 9))) {
            cns.add(new Cognema_Tokenized(++key, "c" + key, "", 1, Collections.singletonList(1), PUnit.mockPropos(syms)));
        }
        return new CognitiveRules(Collections.emptyList(), cns, null, SuffixAmt.defaultCosts(), maxCost);
    }

    /** The cheapest cost at which the sample is found at the position, -1 when it is not. */
    private static double costAt(List<AmtResult> results, int pos) {
        // -1 also means "nothing found yet", so the first match at pos is always taken and later
        // ones replace it only when cheaper.
        double min = -1;
        for (AmtResult r : results) {
            for (int p : r.getPos()) {
                if (p == pos && (min < 0 || r.getCost() < min)) {
                    min = r.getCost();
                }
            }
        }
        return min;
    }

    @Test
    public void findsExactAndEditedSequencesWithinMaxCost() {
        CognitiveRules amt = rules(1.0);
        Set<Integer> exact = new HashSet<>();
        for (AmtResult r : amt.treeSearch(null, Arrays.asList(1, 2), 0)) {
            if (r.getCost() == 0.0) {
                for (int p : r.getPos()) {
                    exact.add(p);
                }
            }
        }
        assertEquals(Sets.newHashSet(0, 6), exact);

        // Each sample is one edit from the source at position 0: 2 1 swaps a pair (0.6), 9
        // replaces 2 (0.7), an extra 9 follows 2 (0.8), and 2 is left out (0.9).
        assertEquals(0.6, costAt(amt.treeSearch(null, Arrays.asList(2, 1, 3), 0), 0), 1e-9);
        assertEquals(0.7, costAt(amt.treeSearch(null, Arrays.asList(1, 9, 3), 0), 0), 1e-9);
        assertEquals(0.8, costAt(amt.treeSearch(null, Arrays.asList(1, 2, 9, 3), 0), 0), 1e-9);
        assertEquals(0.9, costAt(amt.treeSearch(null, Arrays.asList(1, 3, 4), 0), 0), 1e-9);
        // Transposed at an edge end: "1 2" is an inner edge, 3 starts its child.
        assertEquals(0.6, costAt(amt.treeSearch(null, Arrays.asList(1, 3, 2, 4), 0), 0), 1e-9);

        // Transposition plus deletion costs 1.5: beyond 1.0, within 2.0.
        List<AmtResult> twoEdits = amt.treeSearch(null, Arrays.asList(2, 1, 4), 0);
        // 0.6 + 0.9 = 1.5 exceeds the limit of 1.0, so position 0 is absent, and each result that
        // is returned stays within the limit.
        assertEquals(-1, costAt(twoEdits, 0), 0);
        for (AmtResult r : twoEdits) {
            assertTrue(r.getCost() <= 1.0);
        }
        assertEquals(1.5, costAt(rules(2.0).treeSearch(null, Arrays.asList(2, 1, 4), 0), 0), 1e-9);
        // The swap alone costs 0.6, which is above 0.5, and "2 1" never occurs exactly, so nothing
        // is returned.
        assertTrue(rules(0.5).treeSearch(null, Arrays.asList(2, 1), 0).isEmpty());

        // A null sample and an empty one must both throw IllegalStateException; any other
        // exception also fails the test.
        for (List<Integer> bad : Arrays.asList(null, new ArrayList<Integer>())) {
            try {
                amt.treeSearch(null, bad, 0);
                fail("sample " + bad);
            } catch (IllegalStateException expected) {
            }
        }
    }

    @Test
    public void resultsFilterMultiplyAndAddPositions() {
        EditOperation n = EditOperation.NONE;
        AmtResult cheap = new AmtResult(new int[] {3, 5}, 0.6, new EditOperation[] {n, n, n}, null);
        AmtResult mid = new AmtResult(new int[] {1}, 0.7, new EditOperation[] {n}, null);
        AmtResult dear = new AmtResult(new int[] {2}, 1.8, new EditOperation[] {n}, null);
        // Three edit operations at cost 0.6 are expected to give 3 / 3.6.
        assertEquals(3 / 3.6, cheap.probMultiplier(), 1e-9);
        // A limit of 2 keeps the two cheapest results in rising cost order; a limit of 0 returns
        // the list in its input order.
        assertEquals(Arrays.asList(cheap, mid), AmtResult.filterResults(Arrays.asList(dear, mid, cheap), 2));
        assertEquals(Arrays.asList(dear, mid, cheap), AmtResult.filterResults(Arrays.asList(dear, mid, cheap), 0));
        // Position 5 is already held, so only 7 is appended.
        cheap.addPos(Sets.newLinkedHashSet(Arrays.asList(5, 7)));
        assertArrayEquals(new int[] {3, 5, 7}, cheap.getPos());
    }
}
