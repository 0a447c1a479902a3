/*
 * Tests XMLReportManager and SessionContainer together in a folder whose name fits the session
 * pattern. Each saved report counts as ready only while its stats file exists, and a regression
 * model is saved and read back.
 */
package report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ComplexModel.AnyAreaFilter;

import cognems.Cognema_Tokenized;

import decision.RegressModel;
import decision.Sample;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import modeling.SessionOptions;

import org.junit.Test;

import testutil.DbFixture;

public class XMLReportManagerTest {

    @Test
    public void reportNamesCountForStatsAndModelRoundTrips() throws Exception {
        SessionContainer cont = SessionContainer.recreateNamed(
                new File(DbFixture.folders().getTempFolder(), "session_2020-01-02_03.04.05"), true);
        XMLReportManager manager = new XMLReportManager(cont);
        SessionOptions options = SessionOptions.forUnknown_nearest(new AnyAreaFilter(), true);
        List<ReportWithStats> reports = new ArrayList<>();
        // The negative key -3 checks that a negative key can appear in a report file name.
        for (int key : new int[] {7, -3, 12}) {
            Cognema_Tokenized cogn = new Cognema_Tokenized(key, "знак", "смысл", 1, Collections.singletonList(1), new ArrayList<>());
            reports.add(new ReportWithStats(cogn, Arrays.asList(new RUnit(1, "зоология", 2.5, true), new RUnit(2, "быт", 1, false))));
            // The first argument is the report's position, 1 to 3, which becomes the number in its
            // file name.
            manager.saveReport(reports.size(), reports.get(reports.size() - 1), options);
        }
        assertEquals(3, cont.reportFiles().size());
        assertEquals(Integer.valueOf(3), cont.statsReadyCount());
        // The query file name has the form query_<position>_[<key>]_[<options short name>].xml.
        // Deleting the stats file of report 2 drops the ready count from 3 to 2, while all three
        // report files remain.
        new File(cont.getSessionFolder(), XMLReportManager.statsFilename("query_2_[-3]_[" + options.getShortName() + "].xml")).delete();
        assertEquals(Integer.valueOf(2), cont.statsReadyCount());

        // Before any model is saved, reading one gives null.
        assertNull(cont.readRegressModel());
        RegressModel model = RegressModel.create(Sample.createEvalOrTrainSet(reports));
        cont.saveRegressModel(model);
        // A delta of 0.0 requires the coefficients to come back exactly equal.
        assertArrayEquals(model.getCoefficients(), cont.readRegressModel().getCoefficients(), 0.0);
    }
}
