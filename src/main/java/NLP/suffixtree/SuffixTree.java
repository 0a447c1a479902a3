package NLP.suffixtree;

import NLP.AmtDictionary;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SuffixTree implements Serializable {

    public SuffixTree(List<Integer> source, AmtDictionary dict) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public List<Integer> getSource() {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public Integer getSource(int index) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public Map<Integer, Edge> getEdges(int node) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public Node getNode(int node) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public Edge find(int node, Integer unit) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
