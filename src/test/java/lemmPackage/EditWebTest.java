/*
 * Tests EditWeb on the dataset that loadLexiconAndNet builds. It finds net nodes by name, lists a
 * node's connections and deletes one, then splits a homonym node by writing a scenario file and
 * running the OMON_SCRIPT import step. The data is loaded once for the class, and each test opens
 * its own connection and closes it at the end.
 */
package lemmPackage;

import dbPackage.ContentDBFunc;

import importPackage.ImportThread.ProcessType;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.DbFixture;

import utils.BaseThread.TThreadStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EditWebTest {

    @BeforeClass
    public static void load() throws Exception {
        DbFixture.loadLexiconAndNet();
    }

    @Test
    public void deleteConnection() throws Exception {
        ContentDBFunc cdb = DbFixture.cdb();
        // A name with no node gives null, so the result is an Integer that only unboxes safely for
        // known names.
        assertNull(EditWeb.findNode(cdb, "нетузла"));
        int kot = EditWeb.findNode(cdb, "кот");
        List<EditWeb.Reaction> conns = EditWeb.getConnections(cdb, kot);
        // The connections of кот come back as собака then мяч, and the first has frequency 5, as
        // in the fixture's net line "кот;собака;5".
        assertEquals(List.of("собака", "мяч"), conns.stream().map(EditWeb.Reaction::name).toList());
        assertEquals(5, conns.get(0).freq());
        // The net row count is taken first, so the deletion can be checked as removing exactly one
        // row.
        int before = cdb.getCount("net");

        EditWeb.deleteConnection(cdb, conns.get(0).key());
        assertEquals(List.of("мяч"), EditWeb.getConnections(cdb, kot).stream().map(EditWeb.Reaction::name).toList());
        assertEquals(before - 1, cdb.getCount("net"));
        cdb.closeConnection();
    }

    @Test
    public void scenarioAppliedByOmonScript() throws Exception {
        // After PREPARE_OMON runs again, коса has two alternatives. The fixture's bases explain
        // why: кос/A adds suffix а to give коса, and коса/B is a lemma of its own.
        assertEquals(TThreadStatus.DONE, DbFixture.run(ProcessType.PREPARE_OMON).getStatus());
        ContentDBFunc cdb = DbFixture.cdb();
        int kosa = EditWeb.findNode(cdb, "коса");
        Lem_Node node = EditWeb.getLemNode(cdb, kosa);
        assertEquals(2, node.getAlternatives());
        List<EditWeb.Alternative> alts = EditWeb.getAlternatives(cdb, node.getName());
        assertEquals(List.of("кос", "коса"), alts.stream().map(EditWeb.Alternative::lemma).toList());
        int chosen = alts.get(1).wf();

        File folder = DbFixture.folders().getDivideNodesFolder();
        // saveScenario writes a file for the chosen wordform into the given folder. Running
        // OMON_SCRIPT on that folder then sets the node's wordform and clears its alternatives to
        // 0.
        File file = EditWeb.saveScenario(folder, node.getName(), kosa, chosen);
        assertEquals(folder, file.getParentFile());
        assertEquals(TThreadStatus.DONE, DbFixture.run(ProcessType.OMON_SCRIPT, folder).getStatus());

        node = EditWeb.getLemNode(cdb, kosa);
        assertEquals(Integer.valueOf(chosen), node.getWF());
        assertEquals(0, node.getAlternatives());
        // The node name becomes the file name: the slash and the space each turn into "_", so "a/b
        // c" is saved as a_b_c.txt. The delete must succeed, which confirms the file exists under
        // that name.
        assertTrue(EditWeb.saveScenario(folder, "a/b c", 1, 2).getName().equals("a_b_c.txt"));
        assertTrue(new File(folder, "a_b_c.txt").delete());
        cdb.closeConnection();
    }
}
