package NLP.suffixtree;

import java.io.Serializable;

public class Edge implements Serializable {

    public int first_index;
    public int end_node;

    public int size() {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
