/*
 * Each suffix is walked in from the root and a leaf is hung where it leaves the tree; then every
 * node's sufPositions gets the suffix starts of the leaves below it. Nodes and their outgoing edge
 * maps sit in parallel lists indexed by node number, and each edge is keyed by its first unit, so
 * find picks the child in one map lookup.
 */
package NLP.suffixtree;

import NLP.AmtDictionary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suffix tree over a source whose texts are each closed by a unique negative separator; built
 * suffix by suffix. A leaf edge ends at the separator of its text, so no path runs from one text
 * into the next. Node 0 is the root.
 */
public class SuffixTree implements Serializable {

    private final List<Integer> source;
    private final List<Node> nodes = new ArrayList<>();
    private final List<Map<Integer, Edge>> edges = new ArrayList<>();

    public SuffixTree(List<Integer> source, AmtDictionary dict) {
        this.source = new ArrayList<>(source);
        // Creates node 0, the root, before any suffix is inserted.
        newNode();
        int end = -1;
        for (int i = 0; i < this.source.size(); i++) {
            // end is the first negative separator at or after i, or the last index; suffixes of
            // one text share it. For source [5,7,-1,7,-2]: i=0,1,2 get end 2, and i=3,4 get end 4.
            if (i > end) {
                end = i;
                while (end < this.source.size() - 1 && this.source.get(end) >= 0) {
                    end++;
                }
            }
            insertSuffix(i, end);
        }
        collectPositions(0);
    }

    private int newNode() {
        nodes.add(new Node());
        edges.add(new HashMap<>());
        return nodes.size() - 1;
    }

    /** Walks the suffix i..end from the root, splitting the edge where it leaves the tree. */
    private void insertSuffix(int i, int end) {
        int node = 0;
        int j = i;
        while (true) {
            Edge edge = find(node, source.get(j));
            if (edge == null) {
                addLeaf(node, j, end, i);
                return;
            }
            int k = 0;
            // k is at least 1, since find matched the first unit; it counts how far the suffix
            // follows the edge without passing end.
            while (k < edge.size() && j + k <= end && source.get(edge.first_index + k).equals(source.get(j + k))) {
                k++;
            }
            if (k == edge.size()) {
                node = edge.end_node;
                j += k;
                continue;
            }
            // Split: the upper part k units long goes from node to the new middle node under the
            // same first unit, replacing the old entry. The old edge object is shortened and hung
            // under middle, keeping its end_node and the subtree below. In the example above,
            // suffix 3 (7,-2) meets edge 1..2 (7,-1) with k=1: upper is 1..1, the old edge becomes
            // 2..2, and a leaf 4..4 for suffix 3 is added under middle.
            int middle = newNode();
            Edge upper = new Edge(edge.first_index, edge.first_index + k - 1, middle);
            edges.get(node).put(source.get(upper.first_index), upper);
            edge.first_index += k;
            edges.get(middle).put(source.get(edge.first_index), edge);
            addLeaf(middle, j + k, end, i);
            return;
        }
    }

    private void addLeaf(int node, int first, int last, int suffix) {
        int leaf = newNode();
        // Only leaves get a suffix start here; inner nodes receive theirs in collectPositions.
        nodes.get(leaf).sufPositions.add(suffix);
        edges.get(node).put(source.get(first), new Edge(first, last, leaf));
    }

    /**
     * Post-order walk: children are filled first, so each node ends with the union of all leaf
     * suffix starts below it.
     */
    private void collectPositions(int node) {
        for (Edge edge : edges.get(node).values()) {
            collectPositions(edge.end_node);
            nodes.get(node).sufPositions.addAll(nodes.get(edge.end_node).sufPositions);
        }
    }

    public List<Integer> getSource() {
        return Collections.unmodifiableList(source);
    }

    public Integer getSource(int index) {
        return source.get(index);
    }

    public Map<Integer, Edge> getEdges(int node) {
        return edges.get(node);
    }

    public Node getNode(int node) {
        return nodes.get(node);
    }

    /**
     * Gives null when no edge of the node begins with that unit.
     */
    public Edge find(int node, Integer unit) {
        return edges.get(node).get(unit);
    }
}
