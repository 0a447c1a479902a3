/*
 * A read-only wordform that implements Wordform_Interface: its own key, the key of its lemma and
 * its text, all set once in the constructor and returned unchanged.
 */
package simpleDataPackage;

public class WF implements Wordform_Interface {

    private final int key;
    private final int lemma;
    private final String name;

    public WF(int key, int lemma, String name) {
        this.key = key;
        this.lemma = lemma;
        this.name = name;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public int getLemmaKey() {
        return lemma;
    }

    @Override
    public String getName() {
        return name;
    }
}
