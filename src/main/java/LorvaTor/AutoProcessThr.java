package LorvaTor;

import cognems.Cognema_Tokenized;
import cognems.CognemsFactory;

import dbPackage.ContentDBFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jalmeTec.GMaps;
import jalmeTec.GrammarQueries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.BaseThread;

/**
 * Tokenizes every cognema in work.
 */
public class AutoProcessThr extends BaseThread {

    private static final Logger LOG = LoggerFactory.getLogger(AutoProcessThr.class);

    private final Map<Integer, Cognema_Tokenized> cns;
    private final ContentDBFunc cdb;
    private final Map<Integer, Cognema_Tokenized> processed;

    public AutoProcessThr(GMaps gMaps, Map<Integer, Cognema_Tokenized> cns, ContentDBFunc cdb) {
        this.cns = cns;
        this.cdb = cdb;
        this.processed = new HashMap<>(cns);
    }

    /**
     * Tokenizes the cognemas in the LEM grammar on the given connection (the connection of gMaps
     * belongs to the main window). After a Stop or an error the rest stay as they were.
     */
    @Override
    public void run() {
        status = TThreadStatus.WORK;
        total = cns.size();
        try {
            CognemsFactory factory = new CognemsFactory(cdb);
            GrammarQueries gq = new GrammarQueries(cdb, GrammarQueries.LemType.LEM);
            for (Cognema_Tokenized cogn : new ArrayList<>(processed.values())) {
                if (stop) {
                    msg.add("Обработка прервана");
                    status = TThreadStatus.ERROR;
                    return;
                }
                processed.put(cogn.getKey(), factory.tokenize(cogn, gq));
                current++;
            }
            status = TThreadStatus.DONE;
        } catch (RuntimeException ex) {
            LOG.error(ex.toString(), ex);
            msg.add("Ошибка: " + ex.getMessage());
            status = TThreadStatus.ERROR;
        }
    }

    /**
     * Every cognema given, tokenized when the run reached it.
     */
    public Map<Integer, Cognema_Tokenized> getProcessed() {
        return processed;
    }

    @Override
    public void composeIterationStatus() {
        statusMsg = current + " / " + total;
    }
}
