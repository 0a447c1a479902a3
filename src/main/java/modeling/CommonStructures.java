/*
 * Bundles the cognema views, cognitive rules and cache for a modeling run. create() builds them
 * from one connection and takes the symbols, tokenized cognemas and grammar queries all from the
 * LEM maps, so they share one lem type.
 */
package modeling;

import NLP.SuffixAmt;

import cognems.CognemsFactory;
import cognems.CognemsViews;

import dbPackage.ContentDBFunc;

import ir.Cache;

import jalmeTec.GMaps;
import jalmeTec.GMapsFixedType;
import jalmeTec.GrammarQueries;

/**
 * What a modeling run needs: the database cognemas, the cognitive rules and the cache.
 */
public class CommonStructures {

    private final CognemsViews cognViews;
    private final CognitiveRules cognRules;
    private final Cache cache;

    public CommonStructures(CognemsViews cognViews, CognitiveRules cognRules, Cache cache) {
        this.cognViews = cognViews;
        this.cognRules = cognRules;
        this.cache = cache;
    }

    /**
     * Builds the parts as the main window does for modeling.
     */
    public static CommonStructures create(ContentDBFunc cdb, Cache cache) {
        GrammarQueries.LemType lemType = GrammarQueries.LemType.LEM;
        CognemsViews cognViews = new CognemsFactory(cdb);
        GMapsFixedType maps = GMaps.getInstance(cdb).map(lemType);
        // Equal edit costs and a maximum cost of 2.0 go to the suffix search; the grammar queries
        // passed here are what let CognitiveRules read its rules.
        CognitiveRules cognRules = new CognitiveRules(maps.getSymBeans().values(),
                cognViews.getTokenized(lemType).values(), maps.getgQueries(), SuffixAmt.equalCosts(), 2.0);
        return new CommonStructures(cognViews, cognRules, cache);
    }

    public CognemsViews getCognViews() {
        return cognViews;
    }

    public CognitiveRules getCognRules() {
        return cognRules;
    }

    public Cache getCache() {
        return cache;
    }
}
