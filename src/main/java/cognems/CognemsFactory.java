package cognems;

import ComplexModel.PUnit;

import NLP.StopWords;

import dbPackage.ContentDBFunc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jalmeTec.GrammarQueries;
import jalmeTec.Symbol_Interface;

import lemmPackage.LemmaQueries;

import simpleDataPackage.Wordform_Interface;

/**
 * The database cognemas (table figures) with the units of pcsg_lrec (LEM) or pcsg_rec (RAW).
 */
public class CognemsFactory implements CognemsViews {

    private final ContentDBFunc cdb;
    private StopWords stopWords;

    public CognemsFactory(ContentDBFunc cdb) {
        this.cdb = cdb;
    }

    /**
     * The table of tokenized figures of the grammar type: pcsg_lrec for LEM, pcsg_rec for RAW.
     */
    private static String recTable(GrammarQueries.LemType lemType) {
        switch (lemType) {
        case LEM:
            return "pcsg_lrec";
        case RAW:
            return "pcsg_rec";
        default:
            throw new IllegalArgumentException("Unsupported grammar type " + lemType);
        }
    }

    @Override
    public Map<Integer, Cognema_Tokenized> getTokenized() {
        return getTokenized(GrammarQueries.LemType.LEM);
    }

    /**
     * The tokenized figures of the grammar type with their units, ordered by key.
     */
    @Override
    public Map<Integer, Cognema_Tokenized> getTokenized(GrammarQueries.LemType lemType) {
        return read("JOIN " + recTable(lemType));
    }

    @Override
    public Map<Integer, String> getAreas() {
        Map<Integer, String> areas = new LinkedHashMap<>();
        cdb.querySQL("SELECT key, name FROM areas ORDER BY key");
        while (cdb.next()) {
            areas.put(cdb.getKey(), cdb.getName());
        }
        return areas;
    }

    /**
     * Every figure, ordered by key, with its LEM units when it has been tokenized (else none).
     */
    public Map<Integer, Cognema_Tokenized> getAll() {
        return read("LEFT JOIN " + recTable(GrammarQueries.LemType.LEM));
    }

    private Map<Integer, Cognema_Tokenized> read(String join) {
        Map<Integer, Cognema_Tokenized> cns = new LinkedHashMap<>();
        cdb.querySQL("SELECT f.key, f.name, f.sense, f.method, f.areas, r.units FROM figures f " + join
                + " r ON r.key = f.key ORDER BY f.key");
        while (cdb.next()) {
            List<Integer> areas = new ArrayList<>();
            for (int area : cdb.getIntArr("areas")) {
                areas.add(area);
            }
            Cognema_Tokenized cogn = new Cognema_Tokenized(cdb.getKey(), cdb.getName(), cdb.getString("sense"),
                    cdb.getInt("method"), areas, cdb.getProposUnits("units"));
            cns.put(cogn.getKey(), cogn);
        }
        return cns;
    }

    /**
     * A new cognema without sign, sense, areas and units, keyed below every key in cns and below 0.
     */
    public Cognema_Tokenized getEmptyCognema(Map<Integer, Cognema_Tokenized> cns) {
        int key = 0;
        for (Integer k : cns.keySet()) {
            key = Math.min(key, k);
        }
        return new Cognema_Tokenized(key - 1, "", "", 0, new ArrayList<Integer>(), new ArrayList<PUnit>());
    }

    /**
     * A copy of the cognema with the units of its sense in the grammar of gq: each word (lower case)
     * is looked up in norm_wf, and the first of its wordforms that has a symbol gives the unit; a word
     * without symbol gives a unit keyed by its name with sym 0. Stop words (stop_words) are flagged SW.
     */
    public Cognema_Tokenized tokenize(Cognema_Tokenized cogn, GrammarQueries gq) {
        if (stopWords == null) {
            stopWords = StopWords.read(cdb);
        }
        LemmaQueries lemQ = new LemmaQueries(LemmaQueries.LemmaSource.NORM, cdb);
        List<PUnit> units = new ArrayList<>();
        String sense = cogn.getSense() == null ? "" : cogn.getSense();
        for (String word : sense.toLowerCase().split("[^\\p{L}\\p{N}-]+")) {
            if (!word.matches(".*[\\p{L}\\p{N}].*")) {
                continue;
            }
            Symbol_Interface sym = null;
            for (Wordform_Interface wf : lemQ.getWFs(word)) {
                sym = gq.getSymByWF(wf.getKey());
                if (sym != null) {
                    break;
                }
            }
            boolean sw = stopWords.contains(word);
            units.add(sym == null ? new PUnit(gq.getType(), 0, word, sw)
                    : new PUnit(gq.getType(), sym.getKey(), sym.getName(), sw));
        }
        return new Cognema_Tokenized(cogn.getKey(), cogn.getName(), cogn.getSense(), cogn.getMethod(),
                cogn.getAreas(), units);
    }

    public void closeConnection() {
        cdb.closeConnection();
    }
}
