package NLP.suffixtree;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Node implements Serializable {

    /** Every suffix start below this node. */
    public final Set<Integer> sufPositions = new HashSet<>();
}
