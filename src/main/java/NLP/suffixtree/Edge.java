/*
 * An edge of SuffixTree: an inclusive index range into the source and the node it reaches; a split
 * moves first_index forward.
 */
package NLP.suffixtree;

import java.io.Serializable;

/**
 * The source units first_index..last_index leading to node end_node.
 */
public class Edge implements Serializable {

    public int first_index;
    public int last_index;
    public int end_node;

    public Edge(int first_index, int last_index, int end_node) {
        this.first_index = first_index;
        this.last_index = last_index;
        this.end_node = end_node;
    }

    /**
     * The range is inclusive at both ends, so 3..5 gives 3.
     */
    public int size() {
        return last_index - first_index + 1;
    }
}
