/*
 * Turns the content database's word forms, lemmas, lemmatized nodes and lemmatized connections
 * into hash maps keyed by each row's key, so later steps can look them up by key. The first two
 * come from lists that ContentDBFunc returns; the last two query the PREPARE_LEM tables and walk
 * the rows through the cursor kept in cdb. Each call builds a fresh map, and a repeated key keeps
 * the row read last.
 */
package dbPackage;

import java.util.HashMap;
import java.util.Map;

import lemmPackage.Lem_Node;

import simpleDataPackage.Connection;
import simpleDataPackage.Lemma;
import simpleDataPackage.WF;

/**
 * Lexicon and net tables read into memory, keyed by their keys.
 */
public class LemDataFunc {

    /**
     * Shared by all four getters; getNodes and getConHashMap move its current row, so no other
     * query may run on it while they loop.
     */
    private final ContentDBFunc cdb;

    public LemDataFunc(ContentDBFunc cdb) {
        this.cdb = cdb;
    }

    public Map<Integer, WF> getWFs() {
        Map<Integer, WF> map = new HashMap<>();
        for (WF wf : cdb.getWFs()) {
            map.put(wf.getKey(), wf);
        }
        return map;
    }

    public Map<Integer, Lemma> getLemms() {
        Map<Integer, Lemma> map = new HashMap<>();
        for (Lemma lemma : cdb.getLemms()) {
            map.put(lemma.getKey(), lemma);
        }
        return map;
    }

    public Map<Integer, Lem_Node> getNodes() {
        Map<Integer, Lem_Node> map = new HashMap<>();
        cdb.querySQL("SELECT * FROM " + NetQueries.NetTypes.PREPARE_LEM.nodesTable());
        while (cdb.next()) {
            // Read as Integer rather than int because lem_nodes leaves wf empty for a node whose
            // name has no single lemma.
            Integer wf = cdb.getInteger("wf");
            map.put(cdb.getKey(), new Lem_Node(cdb.getKey(), cdb.getName(), wf, cdb.getInt("alternatives")));
        }
        return map;
    }

    public Map<Integer, Connection> getConHashMap() {
        Map<Integer, Connection> map = new HashMap<>();
        cdb.querySQL("SELECT * FROM " + NetQueries.NetTypes.PREPARE_LEM.connTable());
        while (cdb.next()) {
            // The last value is fixed at 0.0, since lem_conns holds only stim, reak and freq.
            map.put(cdb.getKey(), new Connection(cdb.getKey(), cdb.getInt("stim"), cdb.getInt("reak"),
                    cdb.getInt("freq"), 0.0));
        }
        return map;
    }
}
