/*
 * A read-only view of a wordform: its key, its text and the key of its lemma.
 */
package simpleDataPackage;

public interface Wordform_Interface {

    int getKey();

    String getName();

    int getLemmaKey();
}
