/*
 * Checks Sample.createEvalOrTrainSet and RegressModel.create. Empty input gives no samples and no
 * model. A set of reports in which the top unit usually suits trains a model that separates two
 * feature vectors by 0.5.
 */
package decision;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cognems.Cognema_Tokenized;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import report.RUnit;
import report.ReportWithStats;

public class RegressModelTest {

    private static ReportWithStats report(RUnit... units) {
        // Every report shares the same minimal cognema; only the units differ.
        return new ReportWithStats(new Cognema_Tokenized(1, "c", "", 1, Collections.singletonList(1), new ArrayList<>()),
                Arrays.asList(units));
    }

    @Test
    public void noUnitsGiveNoSamplesAndNoModel() {
        assertNull(Sample.createEvalOrTrainSet(new ArrayList<>()));
        // Reports without any units give null, just as an empty list does.
        assertNull(Sample.createEvalOrTrainSet(Arrays.asList(report(), report())));
        try {
            RegressModel.create(new HashSet<>());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void learnsThatTopUnitsSuit() {
        List<ReportWithStats> reports = new ArrayList<>();
        // Five reports have "a" first with value 5 + i and suiting; the sixth has "b" suiting
        // instead, which adds one counter-example.
        for (int i = 0; i < 5; i++) {
            reports.add(report(new RUnit(1, "a", 5 + i, true), new RUnit(2, "b", 2, false), new RUnit(3, "c", 1, false)));
        }
        reports.add(report(new RUnit(1, "a", 3, false), new RUnit(2, "b", 2, true)));
        RegressModel model = RegressModel.create(Sample.createEvalOrTrainSet(reports));
        assertTrue(model.predict(new double[] {1.0, 1.0}) > 0.5);
        assertTrue(model.predict(new double[] {0.2, 1.0 / 3}) < 0.5);
    }
}
