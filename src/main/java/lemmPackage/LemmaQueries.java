package lemmPackage;

import dbPackage.ContentDBFunc;

import java.util.List;

import simpleDataPackage.Lemma;
import simpleDataPackage.Wordform_Interface;

public class LemmaQueries {

    public enum LemmaSource {

        NORM
    }

    private final LemmaSource source;
    private final ContentDBFunc cdb;

    public LemmaQueries(LemmaSource source, ContentDBFunc cdb) {
        this.source = source;
        this.cdb = cdb;
    }

    public Wordform_Interface getWF(Integer key) {
        throw new UnsupportedOperationException("Import form: associative net and lexicon steps");
    }

    public List<Wordform_Interface> getWFs(String name) {
        throw new UnsupportedOperationException("Import form: associative net and lexicon steps");
    }

    public List<String> lemmatize(List<String> words) {
        throw new UnsupportedOperationException("Import form: associative net and lexicon steps");
    }

    public List<Lemma> getLemms(String name) {
        throw new UnsupportedOperationException("Import form: associative net and lexicon steps");
    }

    public Wordform_Interface createLemma(String name, String label) {
        throw new UnsupportedOperationException("Import form: associative net and lexicon steps");
    }
}
