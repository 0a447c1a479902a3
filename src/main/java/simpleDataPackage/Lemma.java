/*
 * A read-only lemma record: an integer key, a name and a label, all fixed in the constructor and
 * exposed through getters only.
 */
package simpleDataPackage;

public class Lemma {

    private final int key;
    private final String name;
    private final String label;

    public Lemma(int key, String name, String label) {
        this.key = key;
        this.name = name;
        this.label = label;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
