/*
 * Finds approximate occurrences of an int sample in a suffix tree built over a source sequence.
 * Deletions, insertions, substitutions and transpositions each have their own cost, and a path's
 * total cost may not exceed maxCost. buildTree must run before treeSearch, which starts a
 * depth-first search on every edge leaving node 0. search walks an edge while elements match,
 * descends into child edges at its end, and hands a mismatch to tryEditOperations, which recurses
 * once for each affordable edit. When the whole sample is consumed, the end node's suffix
 * positions go into the result, and the final list is capped by cost.
 */
package NLP;

import NLP.suffixtree.Edge;
import NLP.suffixtree.Node;
import NLP.suffixtree.SuffixTree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jalmeTec.RuleInUnits;

import utils.MyFuncs;

public class SuffixAmt implements Serializable {

    public static enum EditOperation {

        DEL, INS, SUB, TRANS, NONE
    }
    private SuffixTree tree;
    private final AmtDictionary dict;
    /**
     * Cheapest of the four edit costs, with NONE excluded; search explores a mismatch only if at
     * least this much budget remains.
     */
    private final double minCost;
    private final double delCost;
    private final double insCost;
    private final double subCost;
    private final double transCost;
    private final double noneCost;
    private final HashMap<EditOperation, Double> costs;
    private final double maxCost;

    /**
     * The map needs an entry for all five operations, because getCost is called for each one here.
     * It is copied, so later changes to the caller's map have no effect. The tree is not built
     * here.
     */
    protected SuffixAmt(final AmtDictionary dict, final Map<EditOperation, Double> costs, final double maxCost) {
        this.dict = dict;
        this.costs = Maps.newHashMap(costs);
        this.maxCost = maxCost;
        this.delCost = this.getCost(EditOperation.DEL);
        this.insCost = this.getCost(EditOperation.INS);
        this.subCost = this.getCost(EditOperation.SUB);
        this.transCost = this.getCost(EditOperation.TRANS);
        this.noneCost = this.getCost(EditOperation.NONE);
        List<Double> editCosts = Lists.newArrayList();
        editCosts.add(delCost);
        editCosts.add(insCost);
        editCosts.add(subCost);
        editCosts.add(transCost);
        this.minCost = Collections.min(editCosts);
    }

    public List<Integer> getSource() {
        return tree.getSource();
    }

    /**
     * get the number of units that have to be replaced according to the
     * given edit operations
     *
     * @param instr - edit operations
     * @return the number of units that has to be replaced
     */
    public static int unitsToReplace(final List<EditOperation> instr) {
        int cnt = 0;
        for (EditOperation op : instr) {
            switch (op) {
            case DEL:
                cnt += 1;
                break;
            case INS:
                cnt -= 1;
                break;
            case TRANS:
                cnt += 2;
                break;
            default:
                break;
            }
        }
        return cnt;
    }

    protected void buildTree(final List<Integer> source) {
        tree = new SuffixTree(source, dict);
    }

    /**
     * construct map of operations costs
     *
     * @param del - delete operation cost
     * @param ins - insert operation cost
     * @param sub - substitute operation cost
     * @param trans - transposition operation cost
     * @return - map of operations costs
     */
    public static Map<EditOperation, Double> composeCosts(double del, double ins, double sub, double trans) {
        Map<EditOperation, Double> costs = Maps.newHashMap();
        costs.put(EditOperation.DEL, del);
        costs.put(EditOperation.INS, ins);
        costs.put(EditOperation.SUB, sub);
        costs.put(EditOperation.TRANS, trans);
        // Matches cost nothing, so only edits use up the budget.
        costs.put(EditOperation.NONE, 0.0);
        return costs;
    }

    public static Map<EditOperation, Double> defaultCosts() {
        // With these costs minCost is 0.6, the transposition cost.
        return composeCosts(0.9, 0.8, 0.7, 0.6);
    }

    public static Map<EditOperation, Double> equalCosts() {
        return SuffixAmt.composeCosts(1.0, 1.0, 1.0, 1.0);
    }

    /**
     * Find a given GrammarRule syms sequence in suffixtree build on this text
     *
     * @param rule - subrule of current rule
     * @param sample - to find in tree
     * @param resultsLimit - limit of results
     * @return - results
     */
    public List<AmtResult> treeSearch(final RuleInUnits rule, final List<Integer> sample, final int resultsLimit) {
        if (tree == null) {
            throw new IllegalStateException("You must setSource before search.");
        }
        if (sample == null) {
            throw new IllegalStateException("Sample isn't initialized.");
        }
        if (sample.isEmpty()) {
            throw new IllegalStateException("Sample is empty.");
        }
        List<AmtResult> all = Lists.newLinkedList();

        // Each edge gets the full maxCost budget and an empty prefix. Results from all edges are
        // concatenated before filterResults applies the limit.
        for (Edge edge : tree.getEdges(0).values()) {
            all = this.add(all, this.search(sample, edge, 0, 0, this.maxCost, new AmtResult(new HashSet(), 0, new EditOperation[0], rule)));
        }
        return AmtResult.filterResults(all, resultsLimit);
    }

    /**
     * iEdge is the offset within edge and iSample the offset in sample; orderPrefix carries the
     * cost and operations so far. The return value may be null, which add treats as no results.
     */
    private List<AmtResult> search(final List<Integer> sample, final Edge edge, int iEdge, int iSample, final double maxCost, AmtResult orderPrefix) {
        List<AmtResult> results = null;
        while (iSample < sample.size()) {
            // At the end of the edge: on a leaf, the remaining sample elements are paid for as
            // insertions while the budget allows. Otherwise each child edge is searched from
            // offset 0 with the same prefix. The loop stops in both cases.
            if (iEdge >= edge.size()) {
                if (iSample < sample.size() && iEdge >= edge.size()) {
                    Map<Integer, Edge> edges = tree.getEdges(edge.end_node);
                    if (edges.isEmpty()) {
                        // With maxCost 2, cost 0.5, insCost 0.8 and two elements left, one INS
                        // brings the cost to 1.3 and a second would reach 2.1. One element stays
                        // unmatched and nothing is recorded.
                        while ((orderPrefix.getCost() + insCost) <= maxCost && iSample < sample.size()) {
                            orderPrefix = orderPrefix.add(EditOperation.INS, insCost);
                            iSample += 1;
                        }
                    } else {
                        for (Edge ed : edges.values()) {
                            results = this.add(results, this.search(sample, ed, 0, iSample, maxCost, orderPrefix));
                        }
                    }
                }
                break;
            } else if (MyFuncs.isEqual(sample.get(iSample), tree.getSource(edge.first_index + iEdge))) {
                iSample += 1;
                iEdge += 1;
                orderPrefix = orderPrefix.add(EditOperation.NONE, this.noneCost);
                continue;
            } else {
                // A mismatch is explored only if the cheapest edit still fits the budget; either
                // way this call stops scanning.
                if ((maxCost - orderPrefix.getCost()) >= this.minCost) {
                    results = this.add(results, this.tryEditOperations(sample, edge, iEdge, iSample, maxCost, orderPrefix));
                }
                break;
            }
        }
        // Reached only when matches or leaf insertions consumed the sample in this call. Threshold
        // 0 drops results whose multiplier is zero or NaN, such as those with no matched element.
        if (iSample == sample.size()) {
            Node endNode = tree.getNode(edge.end_node);
            orderPrefix.addPos(endNode.sufPositions);
            List<AmtResult> orders = Lists.newArrayList();
            orders.add(orderPrefix);
            results = this.add(results, this.filtProbability(0.0, orders));
        }
        return results;
    }

    /**
     * Appends into dest in place and creates it only when there is something to add, so null plus
     * null stays null.
     */
    private List<AmtResult> add(List<AmtResult> dest, List<AmtResult> newResults) {
        if (newResults != null) {
            if (dest == null) {
                dest = new LinkedList<>();
            }
            dest.addAll(newResults);
            return dest;
        }
        return dest;
    }

    private List<AmtResult> filtProbability(double threshold, final Collection<AmtResult> list) {
        List<AmtResult> results = Lists.newArrayList();
        for (AmtResult res : list) {
            if (res.probMultiplier() > threshold) {
                results.add(res);
            }
        }
        return results;
    }

    /**
     * Each edit that fits the budget is tried as its own branch, and all branch results are
     * merged. DEL skips a source element, INS skips a sample element, SUB skips one of each and
     * TRANS swaps two neighbours. The check against the source size keeps steps from moving past
     * the last source element.
     */
    private List<AmtResult> tryEditOperations(final List<Integer> sample, Edge edge, int iEdge, int iSample, final double maxCost, AmtResult orderPrefix) {
        List<AmtResult> results = null;

        // Deletion
        if (((orderPrefix.getCost() + this.delCost) <= maxCost) && ((edge.first_index + iEdge + 1) != this.getSource().size())) {
            results = this.add(results, this.search(sample, edge, iEdge + 1, iSample, maxCost, orderPrefix.add(EditOperation.DEL, this.delCost)));
        }
        // Insertion
        if ((orderPrefix.getCost() + this.insCost) <= maxCost) {
            results = this.add(results, this.search(sample, edge, iEdge, iSample + 1, maxCost, orderPrefix.add(EditOperation.INS, this.insCost)));
        }
        // Substitution
        if ((orderPrefix.getCost() + this.subCost) <= maxCost && (edge.first_index + iEdge + 1) != this.getSource().size()) {
            results = this.add(results, this.search(sample, edge, iEdge + 1, iSample + 1, maxCost, orderPrefix.add(EditOperation.SUB, this.subCost)));
        }
        // Transposition
        if ((orderPrefix.getCost() + this.transCost) <= maxCost
                && sample.size() > iSample + 1
                && MyFuncs.isEqual(sample.get(iSample + 1), tree.getSource(edge.first_index + iEdge))
                && (edge.first_index + iEdge + 1) != this.getSource().size()) {
            // First the case that have more elements in the edge.
            if (edge.size() > iEdge + 1) {
                if (MyFuncs.isEqual(sample.get(iSample), tree.getSource(edge.first_index + iEdge + 1))) {
                    results = this.add(results, this.search(sample, edge, iEdge + 2, iSample + 2, maxCost, orderPrefix.add(EditOperation.TRANS, this.transCost)));
                }
            } else {
                // Only if we can search a new edge from here
                Edge transEdge = tree.find(edge.end_node, sample.get(iSample));
                if (transEdge != null) {
                    results = this.add(results, this.search(sample, transEdge, 1, iSample + 2, maxCost, orderPrefix.add(EditOperation.TRANS, this.transCost)));
                }
            }
        }
        return results;
    }

    /**
     * Unboxes the mapped cost, so an operation absent from the map throws NullPointerException.
     */
    private double getCost(EditOperation opType) {
        return costs.get(opType);
    }
}
