/*
 * Runs IndexExperiment end to end on the full fixture dataset. It splits the cognems into a
 * training part and a search part, trains the regression model into one session folder, and models
 * the search queries into another. It also loads an index written with Java object serialization.
 * One experiment is built for the class and closed after the last test, so the model trained in
 * the first test is shared state.
 */
package syletia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ComplexModel.PUnit;

import cognems.Cognema_Tokenized;

import decision.RegressModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import report.RUnit;
import report.ReportWithStats;
import report.SessionContainer;
import report.XMLReportManager;

import testutil.DbFixture;

public class IndexExperimentTest {

    private static IndexExperiment exp;

    @BeforeClass
    public static void load() throws Exception {
        DbFixture.loadAll();
        exp = new IndexExperiment();
        // The split function keeps every cognem in its given order, and 0.8 is the share that goes
        // to training. With 24 figures that gives 19 for training and 5 for search.
        exp.setTrainAndSearchData(cns -> new ArrayList<>(cns), 0.8f);
    }

    @AfterClass
    public static void close() {
        exp.close();
    }

    private static SessionContainer session(String name) throws Exception {
        // Each session folder sits under the experiment's work folder, and its name fits the
        // session pattern.
        return SessionContainer.recreateNamed(new File(exp.workFolder, name), true);
    }

    @Test
    public void splitsTrainsAndModelsSearchQueries() throws Exception {
        assertEquals(19, exp.getTrainCognems().size());
        assertEquals(5, exp.getSearchCognems().size());
        try {
            // A split function that returns only 19 of the 24 cognems makes setTrainAndSearchData
            // throw.
            exp.setTrainAndSearchData(cns -> new ArrayList<>(cns).subList(0, 19), 0.8f);
            fail();
        } catch (RuntimeException expected) {
        }

        SessionContainer train = session("session_2021-01-01_00.00.00");
        exp.trainModel(exp.getTrainCognems(), train);
        // Training writes one report per training cognem, each with its stats file, plus the
        // description file and the model CSV.
        assertEquals(19, train.reportFiles().size());
        assertEquals(Integer.valueOf(19), train.statsReadyCount());
        assertTrue(new File(train.getSessionFolder(), "data_description.txt").isFile());
        RegressModel restored = RegressModel.restore(new File(train.getSessionFolder(), "life50model.csv"));
        // The CSV in the session folder restores the same coefficients as the experiment's model.
        assertArrayEquals(exp.model.getCoefficients(), restored.getCoefficients(), 0.0);

        SessionContainer search = session("session_2021-01-02_00.00.00");
        // Reports come back in the same order as the search cognems, and are also written as a
        // group report that reads back with the same keys, senses and units.
        List<ReportWithStats> reports = exp.modelSearchQueriesTo(search);
        assertEquals(exp.getSearchCognems().size(), reports.size());
        List<ReportWithStats> read = new XMLReportManager(search).readGroupReport();
        assertEquals(reports.size(), read.size());
        int suitable = 0;
        for (int i = 0; i < reports.size(); i++) {
            Cognema_Tokenized cogn = exp.getSearchCognems().get(i);
            assertEquals(cogn.getKey(), reports.get(i).getCognInfo().getKey());
            assertEquals(cogn.getKey(), read.get(i).getCognInfo().getKey());
            assertEquals(cogn.getSense(), read.get(i).getCognInfo().getSense());
            List<RUnit> units = reports.get(i).getUnits();
            assertEquals(units.toString(), read.get(i).getUnits().toString());
            for (int j = 0; j < units.size(); j++) {
                // A unit is marked suitable exactly when its area is one of the cognem's own
                // areas. Units are ordered by weight, from highest to lowest.
                assertEquals(cogn.getAreas().contains(units.get(j).getArea()), units.get(j).getSuit());
                assertTrue(j == 0 || units.get(j - 1).getWeight() >= units.get(j).getWeight());
            }
            suitable += reports.get(i).getSuitableCount();
        }
        // At least one search query must rank one of its own areas.
        assertTrue(suitable > 0);
    }

    @Test
    public void loadsAnIndexWrittenAsObject() throws Exception {
        Index index = new Index(exp.getTrainCognems());
        File file = new File(exp.workFolder, "index.bin");
        // The index is written with plain Java serialization, so Index and everything it holds
        // must be Serializable.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(index);
        }
        exp.loadIndex(file);
        assertEquals(file, exp.indexFile);
        PUnit unit = exp.getTrainCognems().get(0).getUnits().get(0);
        // The loaded index gives the same cognem set for the first unit of the first training
        // cognem, and that set includes that cognem.
        assertEquals(index.getCognems(unit.getKey()), exp.getIndex().getCognems(unit.getKey()));
        assertTrue(exp.getIndex().getCognems(unit.getKey()).contains(exp.getTrainCognems().get(0).getKey()));
    }
}
