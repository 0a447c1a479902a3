/*
 * Ranks areas for an unknown cognema by approximate search in a suffix tree built over the known
 * cognemas. The constructor builds one AmtDictionary, hands it to SuffixAmt, builds the tree from
 * its source and groups the single-left-unit rules by sym. model() then scores every known cognema
 * by the tree hits of the query's units, and of the units reached through those rules. It sums the
 * areas of the best-scored cognemas into a weighted list.
 */
package modeling;

import ComplexModel.PUnit;
import ComplexModel.WeightedArea;

import NLP.AmtDictionary;
import NLP.AmtResult;
import NLP.SuffixAmt;

import cognems.Cognema_Tokenized;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jalmeTec.GrammarQueries;
import jalmeTec.RuleInUnits;
import jalmeTec.Symbol_Interface;

import utils.CollectionUtils;

/**
 * Models an unknown cognema: approximate search of its units in the suffix tree over the known
 * cognemas.
 */
public class CognitiveRules extends SuffixAmt {

    /** How many of the best matching cognemas give their areas. */
    private static final int NEAREST = 10;

    private final AmtDictionary dict;
    private final Map<Integer, Cognema_Tokenized> cognems = new HashMap<>();
    /** LEM rules with a single left unit, by that unit's sym. */
    private final Map<Integer, List<RuleInUnits>> rules = new HashMap<>();

    /**
     * A null gq reads no rules, so the search works without a database.
     */
    public CognitiveRules(Collection<Symbol_Interface> symbols, Collection<Cognema_Tokenized> cognems,
            GrammarQueries gq, Map<EditOperation, Double> costs, double maxCost) {
        // One dictionary instance serves both the tree in SuffixAmt and dict, so textAt maps tree
        // positions back to the keys of the same cognemas.
        this(new AmtDictionary(cognems), cognems, gq, costs, maxCost);
    }

    private CognitiveRules(AmtDictionary dict, Collection<Cognema_Tokenized> cognems, GrammarQueries gq,
            Map<EditOperation, Double> costs, double maxCost) {
        super(dict, costs, maxCost);
        this.dict = dict;
        for (Cognema_Tokenized cogn : cognems) {
            this.cognems.put(cogn.getKey(), cogn);
        }
        // The tree must exist before model() calls treeSearch.
        buildTree(dict.getSource());
        if (gq != null) {
            for (RuleInUnits rule : gq.readRules(null)) {
                // Rules with more than one left unit are not kept; the key is the sym that query
                // units are matched against.
                if (rule.getLeftUnits().size() == 1) {
                    rules.computeIfAbsent(rule.getLeftUnits().get(0).getSym(), k -> new ArrayList<>()).add(rule);
                }
            }
        }
    }

    public List<WeightedArea> model(Cognema_Tokenized query, SessionOptions options) {
        Map<Integer, Double> nearness = new HashMap<>();
        for (PUnit unit : query.getUnits()) {
            // Stop words and units without a positive sym take no part in the search.
            if (unit.isSW() || unit.getSym() <= 0) {
                continue;
            }
            score(nearness, query, unit.getSym(), 1.0, null);
            if (options.isUseRules() && rules.containsKey(unit.getSym())) {
                for (RuleInUnits rule : rules.get(unit.getSym())) {
                    for (PUnit right : rule.getRightUnits()) {
                        // A unit reached through a rule scores with the rule's probability instead
                        // of 1.0, and the rule is passed on to the tree search.
                        ReachedUnit reached = new ReachedUnit(right, rule.getProb());
                        if (reached.getSym() > 0) {
                            score(nearness, query, reached.getSym(), reached.getProb(), rule);
                        }
                    }
                }
            }
        }
        List<Map.Entry<Integer, Double>> nearest = CollectionUtils.sortByValues(nearness);
        Collections.reverse(nearest);
        Map<Integer, Double> areaWeights = new HashMap<>();
        // Taking at most NEAREST entries also covers fewer scored cognemas: with 4 entries, all 4
        // count.
        for (Map.Entry<Integer, Double> e : nearest.subList(0, Math.min(NEAREST, nearest.size()))) {
            for (Integer area : cognems.get(e.getKey()).getAreas()) {
                if (options.getAreaFilter().pass(area)) {
                    // An area gets the summed nearness of the chosen cognemas that have it: scores
                    // 3.0 and 1.5 give that area 4.5.
                    CollectionUtils.incValue(areaWeights, area, e.getValue());
                }
            }
        }
        List<WeightedArea> areas = new ArrayList<>();
        for (Map.Entry<Integer, Double> e : areaWeights.entrySet()) {
            areas.add(new WeightedArea(e.getKey(), e.getValue()));
        }
        areas.sort(Collections.reverseOrder());
        return areas;
    }

    /** Every position found for the sym counts for its cognema, the query itself left out. */
    private void score(Map<Integer, Double> nearness, Cognema_Tokenized query, int sym, double weight,
            RuleInUnits rule) {
        List<Integer> sample = new ArrayList<>();
        sample.add(sym);
        for (AmtResult res : treeSearch(rule, sample, 0)) {
            for (int pos : res.getPos()) {
                Integer key = dict.textAt(pos);
                // Hits in the query's own text are left out, so a query that is among the known
                // cognemas does not find itself.
                if (!key.equals(query.getKey())) {
                    // Each position adds the weight times the result's multiplier: a rule
                    // probability of 0.5 and a multiplier of 0.8 add 0.4 per position.
                    CollectionUtils.incValue(nearness, key, weight * res.probMultiplier());
                }
            }
        }
    }
}
