package jalmeTec;

import dbPackage.ContentDBFunc;

/**
 * Access to the RAW and LEM grammars of the database.
 */
public class GMaps {

    private final ContentDBFunc cdb;

    private GMaps(ContentDBFunc cdb) {
        this.cdb = cdb;
    }

    public static GMaps getInstance(ContentDBFunc cdb) {
        return new GMaps(cdb);
    }

    /**
     * True when the LEM grammar has symbols and rules.
     */
    public boolean isInit() {
        GrammarQueries.LemType lem = GrammarQueries.LemType.LEM;
        return cdb.getCount(lem.symTable()) > 0 && cdb.getCount(lem.rulesTable()) > 0;
    }

    public GMapsFixedType map(GrammarQueries.LemType type) {
        if (type != GrammarQueries.LemType.RAW && type != GrammarQueries.LemType.LEM) {
            throw new IllegalArgumentException("Unsupported grammar type " + type);
        }
        return new GMapsFixedType(new GrammarQueries(cdb, type));
    }
}
