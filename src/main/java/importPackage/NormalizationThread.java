/*
 * Builds normalized word-form and lemma networks from the lemmatized node network, and writes them
 * into the norm_ tables. First it refuses to run while any PREPARE_LEM node has no word form and
 * has alternatives. It then loads word forms and lemmas into memory. Each connection end is mapped
 * to a word form, and a new lemma and word form are made for a node that has none. Probabilities
 * are set per stimulus, and lemmas, word forms and raw connections are written. Last, the
 * connections are summed per lemma pair, normalized again and written. Progress goes through
 * current, total and statusMsg, and the results go to msg.
 */
package importPackage;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;

import dbPackage.ContentDBFunc;
import dbPackage.DatabaseFunc;
import dbPackage.LemDataFunc;
import dbPackage.NetQueries;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lemmPackage.Lem_Node;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import simpleDataPackage.Connection;
import simpleDataPackage.Lemma;
import simpleDataPackage.WF;

import utils.BaseThread;
import utils.CdbThread;

public class NormalizationThread extends CdbThread {

    final private static Logger logger = LoggerFactory.getLogger(NormalizationThread.class);

    public NormalizationThread(ContentDBFunc cdb) {
        super(cdb);
    }

    /**
     * Joins the keys with an underscore, so stim 12 and reak 34 give "12_34". The separator keeps
     * pairs like 1,23 and 12,3 apart.
     */
    private String composeConnDesc(int stim, int reak) {
        return stim + "_" + reak;
    }

    /**
     * Changes the given connections in place: each gets its frequency divided by the total
     * frequency of all connections sharing its stimulus. For example, if stimulus 5 has
     * frequencies 3 and 1, the probabilities become 0.75 and 0.25.
     */
    private void normalizeConns(Collection<Connection> conns) {
        HashMultimap<Integer, Connection> normMap = HashMultimap.create();
        for (Connection simple : conns) {
            normMap.put(simple.getStim(), simple);
        }

        double sum;
        for (Integer stim : normMap.keySet()) {
            sum = 0;
            Set<Connection> conSet = normMap.get(stim);
            for (Connection simple : conSet) {
                sum += simple.getFreq();
            }
            for (Connection simple : conSet) {
                simple.setProb(simple.getFreq() / sum);
            }
        }
    }

    /**
     * Maps both ends from word-form keys to lemma keys through wfs and sums the frequencies of
     * connections that land on the same lemma pair. For example, 10→20 with frequency 2 and 11→20
     * with frequency 3, where 10 and 11 belong to lemma 7 and 20 to lemma 9, become one connection
     * 7→9 with frequency 5. The key stays -1.
     */
    private Collection<Connection> lemmatizeAndNormalizeConns(Map<Integer, Connection> rawConns, Map<Integer, WF> wfs) {

        HashMap<String, Connection> tempConns = Maps.newHashMap();
        Connection conn;
        String key;
        int stim, reak;

        for (Connection rawConn : rawConns.values()) {
            // If stop is set, the loop ends early; the pairs gathered so far are still normalized
            // and returned.
            if (stop) {
                break;
            }
            stim = wfs.get(rawConn.getStim()).getLemmaKey();
            reak = wfs.get(rawConn.getReak()).getLemmaKey();

            key = composeConnDesc(stim, reak);
            conn = tempConns.get(key);
            if (conn == null) {
                conn = new Connection(-1, stim, reak, rawConn.getFreq(), 0.0);
                tempConns.put(key, conn);
            } else {
                // A new object replaces the stored one instead of being changed, and it keeps the
                // key and ends of the first one.
                conn = new Connection(conn.getKey(), conn.getStim(), conn.getReak(), conn.getFreq() + rawConn.getFreq(), 0.0);
                tempConns.put(key, conn);
            }
        }
        normalizeConns(tempConns.values());
        return tempConns.values();
    }

    @Override
    public void run() {
        status = BaseThread.TThreadStatus.WORK;
        try {
            // A matching row means a node is still ambiguous or has no word form, and the
            // lemmatization below cannot resolve it.
            cdb.querySQL("SELECT * FROM " + NetQueries.NetTypes.PREPARE_LEM.nodesTable() + " WHERE wf IS NULL AND alternatives <> 0");
            // Any ambiguous node left stops the whole run before anything is written; the message
            // names the first one.
            if (cdb.next()) {
                stop = true;
                status = BaseThread.TThreadStatus.ERROR;
                msg.add("Ошибка: в сети многозначные узлы или узлы без словоформ, лемматизация не будет проведена.[" + cdb.getName() + "]");
                return;
            }

            LemDataFunc ldb = cdb.lem();
            Map<Integer, Connection> conns_raw = Maps.newHashMap();

            // Used with current by composeIterationStatus to report progress.
            total = 7;
            //Перенос в память
            current = 0;
            statusMsg = "Сохраняем в ОЗУ словоформы и леммы";

            // Starting at 1 means the first created key is at least 2. New keys always go above
            // the highest loaded key: if the largest word-form key is 100, the first new word form
            // gets 101.
            int maxWFKey = 1, maxLemmaKey = 1;

            Map<Integer, WF> wfs = ldb.getWFs();
            for (WF wf : wfs.values()) {
                maxWFKey = Math.max(maxWFKey, wf.getKey());
            }

            Map<Integer, Lemma> lemms = ldb.getLemms();
            for (Lemma lemma : lemms.values()) {
                maxLemmaKey = Math.max(maxLemmaKey, lemma.getKey());
            }

            current++;
            statusMsg = "Заполняем norm_conns по lem_nodes, одновременно добавляя элементы в леммы и словоформы";
            Map<Integer, Lem_Node> lemNodes = ldb.getNodes();
            Map<Integer, Integer> createdWFsByNodes = Maps.newHashMap();
            Map<Integer, Connection> lem_conns = cdb.lem().getConHashMap();

            int rawStim, rawReak;
            Connection newConn;

            // Each connection end must be a node with a word form or a node with no alternatives;
            // a node with alternatives (stopped by the check above) throws IllegalArgumentException.
            for (Integer lem_conn_key : lem_conns.keySet()) {
                Connection lem_conn = lem_conns.get(lem_conn_key);
                Lem_Node stim = lemNodes.get(lem_conn.getStim());
                Lem_Node reak = lemNodes.get(lem_conn.getReak());

                if (stim.isWFDefined()) {
                    rawStim = stim.getWF();
                } else {
                    if (stim.getAlternatives() != 0) {
                        throw new IllegalArgumentException("Ошибка: многозначный узел при проведенной лемматизации[" + stim.getName() + "]");
                    }
                    // Both ends share this map, so a node gets one new lemma and word form even if
                    // it appears in many connections, as stimulus or as reaction.
                    if (createdWFsByNodes.containsKey(stim.getKey())) {
                        rawStim = createdWFsByNodes.get(stim.getKey());
                    } else {
                        // The lemma and word-form counters advance separately. The new word form
                        // carries the node's name and points to the new lemma.
                        maxLemmaKey++;
                        Lemma newLemma = new Lemma(maxLemmaKey, stim.getName(), "");
                        maxWFKey++;
                        WF newWF = new WF(maxWFKey, newLemma.getKey(), newLemma.getName());
                        lemms.put(newLemma.getKey(), newLemma);
                        wfs.put(newWF.getKey(), newWF);
                        rawStim = newWF.getKey();
                        createdWFsByNodes.put(stim.getKey(), newWF.getKey());
                    }
                }

                if (reak.isWFDefined()) {
                    rawReak = reak.getWF();
                } else {
                    if (reak.getAlternatives() != 0) {
                        throw new IllegalArgumentException("Ошибка: многозначный узел при проведенной лемматизации[" + reak.getName() + "]");
                    }
                    if (createdWFsByNodes.containsKey(reak.getKey())) {
                        rawReak = createdWFsByNodes.get(reak.getKey());
                    } else {
                        maxLemmaKey++;
                        Lemma newLemma = new Lemma(maxLemmaKey, reak.getName(), "");
                        maxWFKey++;
                        WF newWF = new WF(maxWFKey, newLemma.getKey(), newLemma.getName());
                        lemms.put(newLemma.getKey(), newLemma);
                        wfs.put(newWF.getKey(), newWF);
                        rawReak = newWF.getKey();
                        createdWFsByNodes.put(reak.getKey(), newWF.getKey());
                    }
                }
                // The -1.0 probability is only a placeholder; normalizeConns below replaces it.
                // The connection keeps the key it had in the lemmatized net.
                newConn = new Connection(lem_conn.getKey(), rawStim, rawReak, lem_conn.getFreq(), -1.0);
                conns_raw.put(lem_conn_key, newConn);
            }

            normalizeConns(conns_raw.values());

            current++;
            statusMsg = "Запись в базу лемм";
            // The table's snippet runs before its rows are written, and a missing snippet throws a
            // RuntimeException.
            cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, "norm_lemms");

            StringBuilder fileContent = new StringBuilder();
            for (Lemma lemma : lemms.values()) {
                if (fileContent.length() > 0) {
                    fileContent.append("\n");
                }
                // Each line is "key;name;label", with the text passed through DatabaseFunc.code.
                // Lines are joined by newlines with none at the end, and the created lemmas are
                // written along with the loaded ones.
                fileContent.append(lemma.getKey()).append(";").append(DatabaseFunc.code(lemma.getName())).append(";").append(DatabaseFunc.code(lemma.getLabel()));
            }
            cdb.writeViaFile("norm_lemms(key, name, label)", fileContent);

            current++;
            statusMsg = "Запись в базу словоформ и нелемматизированных связей";
            cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, "norm_wf");
            fileContent = new StringBuilder();

            for (WF wf : wfs.values()) {
                if (fileContent.length() > 0) {
                    fileContent.append("\n");
                }
                fileContent.append(wf.getKey()).append(";").append(wf.getLemmaKey()).append(";").append(DatabaseFunc.code(wf.getName()));
            }
            cdb.writeViaFile("norm_wf(key, lemma, name)", fileContent);

            current++;
            statusMsg = "Запись в базу нелемматизированных связей";
            NetQueries.NetTypes netType = NetQueries.NetTypes.NORM_RAW;

            cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, netType.connTable());
            fileContent = new StringBuilder();
            for (Connection conn : conns_raw.values()) {
                if (fileContent.length() > 0) {
                    fileContent.append("\n");
                }
                // Raw rows carry the key in front of the data fields, so the column list below
                // starts with key; the lemmatized rows further on have no key.
                fileContent.append(conn.getKey()).append(";").append(conn.getStim()).append(";").append(conn.getReak()).append(";").append(conn.getFreq()).append(";").append(conn.getProb());
            }
            cdb.writeViaFile(netType.connTable() + "(key, " + netType.getDataFieldsList() + ")", fileContent);

            current++;
            statusMsg = "Запись в базу лемматизированных связей";

            // This uses conns_raw and wfs after the created word forms were added, so every end
            // can be mapped to a lemma.
            Collection<Connection> lemNormConns = lemmatizeAndNormalizeConns(conns_raw, wfs);
            netType = NetQueries.NetTypes.LEMMATIZED;

            cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, netType.connTable());
            fileContent = new StringBuilder();
            for (Connection conn : lemNormConns) {
                if (fileContent.length() > 0) {
                    fileContent.append("\n");
                }
                fileContent.append(conn.getStim()).append(";").append(conn.getReak()).append(";").append(conn.getFreq()).append(";").append(conn.getProb());
            }
            cdb.writeViaFile(netType.connTable() + "(" + netType.getDataFieldsList() + ")", fileContent);

            current++;
            // The counts are read back from the tables after writing, not from the in-memory
            // collections.
            msg.add("Число исходных связей [norm_conns]:" + String.valueOf(cdb.getCount("norm_conns")));
            msg.add("Число лемматизированных связей [norm_lconns]:" + String.valueOf(cdb.getCount("norm_lconns")));
            msg.add("Лемм [norm_lemms]:" + String.valueOf(cdb.getCount("norm_lemms")));
            msg.add("Словоформ [norm_wf]:" + String.valueOf(cdb.getCount("norm_wf")));
            status = BaseThread.TThreadStatus.DONE;

        } catch (SQLException ex) {
            logger.error(ex.toString());
            status = BaseThread.TThreadStatus.ERROR;
        }
    }

    /**
     * Does nothing; run adds its messages to msg directly.
     */
    @Override
    public void addMsg(String message) {

    }

    @Override
    public void setMsg(String msg) {

    }

    @Override
    public void composeIterationStatus() {
        // Replaces statusMsg with the current step out of total.
        statusMsg = "Обработано " + String.valueOf(current) + " из " + String.valueOf(total);
    }
}
