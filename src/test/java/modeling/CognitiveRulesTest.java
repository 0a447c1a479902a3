/*
 * Tests that CognitiveRules.model ranks the areas of the other cognems by how many symbols they
 * share with the query, and leaves out the query's own area. The cognems are built in memory from
 * mock units, with no database.
 */
package modeling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ComplexModel.AnyAreaFilter;
import ComplexModel.PUnit;
import ComplexModel.WeightedArea;

import NLP.SuffixAmt;

import cognems.Cognema_Tokenized;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CognitiveRulesTest {

    /**
     * Builds a cognem with name "c" plus its key, a single area, and one mock unit per symbol key
     * given.
     */
    private static Cognema_Tokenized cogn(int key, int area, Integer... syms) {
        return new Cognema_Tokenized(key, "c" + key, "", 1, Collections.singletonList(area), PUnit.mockPropos(Arrays.asList(syms)));
    }

    @Test
    public void modelLeavesTheQueryOutAndRanksAreas() {
        Cognema_Tokenized query = cogn(1, 1, 1, 2);
        List<Cognema_Tokenized> cns = Arrays.asList(query, cogn(2, 2, 1, 2), cogn(3, 3, 2, 6), cogn(4, 4, 7, 8));
        CognitiveRules rules = new CognitiveRules(Collections.emptyList(), cns, null, SuffixAmt.equalCosts(), 2.0);
        // The query has symbols 1 and 2 in area 1. Cognem 2 shares both symbols, cognem 3 shares
        // only 2, and cognem 4 shares none. So the result is area 2 then area 3, with area 2 more
        // probable, and neither area 1 nor area 4 appears.
        List<WeightedArea> areas = rules.model(query, SessionOptions.forUnknown_nearest(new AnyAreaFilter(), true));
        assertEquals(2, areas.size());
        assertEquals(2, areas.get(0).getArea());
        assertEquals(3, areas.get(1).getArea());
        assertTrue(areas.get(0).getProb() > areas.get(1).getProb());
    }
}
