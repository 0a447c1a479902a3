/*
 * Holds a set of lower-cased words, either empty or read from the stop_words table, and answers
 * membership regardless of case.
 */
package NLP;

import dbPackage.ContentDBFunc;

import java.util.HashSet;
import java.util.Set;

/**
 * The stop words of the stop_words table, compared in lower case.
 */
public class StopWords {

    private final Set<String> words = new HashSet<>();

    public static StopWords createEmpty() {
        return new StopWords();
    }

    public static StopWords read(ContentDBFunc cdb) {
        StopWords sw = new StopWords();
        // Each name is lower-cased before it is stored, and duplicates collapse in the set.
        cdb.querySQL("SELECT name FROM stop_words");
        while (cdb.next()) {
            sw.words.add(cdb.getName().toLowerCase());
        }
        return sw;
    }

    public boolean contains(String word) {
        // A null word gives false; the argument is lower-cased too, so "The" and "the" match.
        return word != null && words.contains(word.toLowerCase());
    }
}
