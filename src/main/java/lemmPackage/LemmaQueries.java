package lemmPackage;

import dbPackage.ContentDBFunc;

import java.util.ArrayList;
import java.util.List;

import simpleDataPackage.Lemma;
import simpleDataPackage.WF;
import simpleDataPackage.Wordform_Interface;

/**
 * Lemmas and wordforms of one source; every query replaces the current result of cdb.
 */
public class LemmaQueries {

    public enum LemmaSource {

        NORM;

        public String lemmaTable() {
            return "norm_lemms";
        }

        public String wfTable() {
            return "norm_wf";
        }
    }

    private final LemmaSource source;
    private final ContentDBFunc cdb;

    public LemmaQueries(LemmaSource source, ContentDBFunc cdb) {
        this.source = source;
        this.cdb = cdb;
    }

    /**
     * The wordform with this key; null when there is none.
     */
    public Wordform_Interface getWF(Integer key) {
        cdb.querySQL("SELECT key, lemma, name FROM " + source.wfTable() + " WHERE key = ?", key);
        return cdb.next() ? new WF(cdb.getKey(), cdb.getInt("lemma"), cdb.getName()) : null;
    }

    /**
     * Every wordform with this name, in key order.
     */
    public List<Wordform_Interface> getWFs(String name) {
        List<Wordform_Interface> wfs = new ArrayList<>();
        cdb.querySQL("SELECT key, lemma, name FROM " + source.wfTable() + " WHERE name = ? ORDER BY key", name);
        while (cdb.next()) {
            wfs.add(new WF(cdb.getKey(), cdb.getInt("lemma"), cdb.getName()));
        }
        return wfs;
    }

    /**
     * The lemma name of each word; a word with no wordform stays as it is.
     *
     * @throws IllegalArgumentException when the wordforms of a word belong to several lemmas
     */
    public List<String> lemmatize(List<String> words) {
        List<String> result = new ArrayList<>();
        for (String word : words) {
            cdb.querySQL("SELECT DISTINCT l.key, l.name FROM " + source.wfTable() + " w JOIN "
                    + source.lemmaTable() + " l ON l.key = w.lemma WHERE w.name = ?", word);
            List<String> names = new ArrayList<>();
            while (cdb.next()) {
                names.add(cdb.getName());
            }
            if (names.size() > 1) {
                throw new IllegalArgumentException("Слово [" + word + "] относится к нескольким леммам: " + names);
            }
            result.add(names.isEmpty() ? word : names.get(0));
        }
        return result;
    }

    /**
     * Every lemma with this name, in key order.
     */
    public List<Lemma> getLemms(String name) {
        List<Lemma> lemms = new ArrayList<>();
        cdb.querySQL("SELECT key, name, label FROM " + source.lemmaTable() + " WHERE name = ? ORDER BY key", name);
        while (cdb.next()) {
            lemms.add(new Lemma(cdb.getKey(), cdb.getName(), cdb.getString("label")));
        }
        return lemms;
    }

    /**
     * Adds a lemma and its one wordform of the same name (addlemma) and returns that wordform.
     */
    public Wordform_Interface createLemma(String name, String label) {
        if (!cdb.querySQL("SELECT addlemma(?, ?) AS wf", name, label) || !cdb.next()) {
            throw new IllegalStateException("Лемма [" + name + "] не создана");
        }
        return getWF(cdb.getInt("wf"));
    }
}
