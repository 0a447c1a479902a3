/*
 * Wraps one GrammarQueries for a RAW or LEM grammar; getSymBeans reads that grammar's symbols,
 * keyed by symbol key, through readSymBeans_db with a null argument.
 */
package jalmeTec;

import java.util.Map;

/**
 * One grammar (RAW or LEM).
 */
public class GMapsFixedType {

    private final GrammarQueries gQueries;

    public GMapsFixedType(GrammarQueries gQueries) {
        this.gQueries = gQueries;
    }

    public Map<Integer, Symbol_Interface> getSymBeans() {
        return gQueries.readSymBeans_db(null);
    }

    public GrammarQueries getgQueries() {
        return gQueries;
    }
}
