package lemmPackage;

/**
 * A row of lem_nodes: a net node, its wordform when one is chosen and the count of alternatives.
 */
public class Lem_Node {

    private final int key;
    private final String name;
    private final Integer wf;
    private final int alternatives;

    public Lem_Node(int key, String name, Integer wf, int alternatives) {
        this.key = key;
        this.name = name;
        this.wf = wf;
        this.alternatives = alternatives;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isWFDefined() {
        return wf != null;
    }

    public Integer getWF() {
        return wf;
    }

    public int getAlternatives() {
        return alternatives;
    }
}
