/*
 * Runs AutoProcessThr on the calling thread against the test database. A database cognema must get
 * the same units as the factory's tokenized copy. A user cognema with key -1 must be split into
 * lemma units plus a stop word. A thread stopped before it runs must end in ERROR with the input
 * map unchanged.
 */
package LorvaTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ComplexModel.PUnit;

import cognems.Cognema_Tokenized;
import cognems.CognemsFactory;

import dbPackage.ContentDBFunc;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jalmeTec.GMaps;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.DbFixture;

import utils.BaseThread.TThreadStatus;

public class AutoProcessThrTest {

    @BeforeClass
    public static void load() throws Exception {
        // Loads the database fixtures once for the whole class.
        DbFixture.loadAll();
    }

    @Test
    public void tokenizesEveryCognemaInWork() throws Exception {
        ContentDBFunc cdb = DbFixture.cdb();
        CognemsFactory factory = new CognemsFactory(cdb);
        Cognema_Tokenized db = factory.getAll().get(3);
        Map<Integer, Cognema_Tokenized> cns = new HashMap<>();
        // Copies cognema 3 with its units emptied, so any units checked later come from the
        // thread.
        cns.put(3, new Cognema_Tokenized(3, db.getName(), db.getSense(), db.getMethod(), db.getAreas(),
                Collections.<PUnit>emptyList()));
        cns.put(-1, new Cognema_Tokenized(-1, "свой", "Дом и ёжик", 0, Collections.<Integer>emptyList(),
                Collections.<PUnit>emptyList()));
        AutoProcessThr thr = new AutoProcessThr(GMaps.getInstance(cdb), cns, cdb);
        // Calling run instead of start does the work on this thread, so the assertions see the
        // result without waiting.
        thr.run();
        assertEquals(TThreadStatus.DONE, thr.getStatus());
        Map<Integer, Cognema_Tokenized> res = thr.getProcessed();
        assertEquals(factory.getTokenized().get(3).getUnits(), res.get(3).getUnits());
        List<PUnit> own = res.get(-1).getUnits();
        // The sense "Дом и ёжик" comes back as lower-case names in text order.
        assertEquals("[дом, и, ёжик]", PUnit.getNames(own).toString());
        // The two content words get syms above 0, and the middle word "и" is marked as a stop
        // word.
        assertTrue(own.get(0).getSym() > 0 && own.get(1).isSW() && own.get(2).getSym() > 0);

        // Stopped before it starts: every cognema is handed back as it was.
        AutoProcessThr stopped = new AutoProcessThr(GMaps.getInstance(cdb), cns, cdb);
        // The stop flag is set before run is called, which sends the status to ERROR.
        stopped.setStopTrue();
        stopped.run();
        assertEquals(TThreadStatus.ERROR, stopped.getStatus());
        assertEquals(cns, stopped.getProcessed());
        cdb.closeConnection();
    }
}
