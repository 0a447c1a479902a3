/*
 * Holds one candidate match from the approximate search: the source positions found, the
 * accumulated edit cost, the edit operations taken and the rule searched for. add builds an
 * extended copy at each step, so search branches share no arrays, while addPos merges positions
 * into a result in place. Results order by ascending cost, and filterResults keeps the cheapest.
 */
package NLP;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import jalmeTec.RuleInUnits;

public class AmtResult implements Comparable<AmtResult> {
    /** arrays with sufpositions list, result of search */
    private int pos[];
    /** cost of search path */
    private final double cost;
    /** edit operations path to result */
    private final SuffixAmt.EditOperation operations[];
    /** the rule we searched for */
    private final RuleInUnits rule;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Pos: ");
        sb.append(Arrays.toString(pos));
        sb.append(", cost: ");
        sb.append(cost);
        sb.append(", ops: ");
        sb.append(Arrays.toString(operations));
        return sb.toString();
    }

    /**
     * set the operation newOp to stored operations
     *
     * @param newOp - a new operation on amt
     * @param cost - cost of the new operation, added to the path cost
     * @return - result to add to list of results
     */
    public AmtResult add(SuffixAmt.EditOperation newOp, double cost) {
        // Leaves this result unchanged and returns a copy with newOp appended and the costs
        // summed, so a 0.7 path plus a 0.9 step gives 1.6. This lets sibling search branches
        // extend the same prefix independently.
        return new AmtResult(pos, this.cost + cost, operations, newOp, rule);
    }

    /**
     * add new positions if they aren't in pos array yet
     *
     * @param newPos - positions to add
     */
    public void addPos(Set<Integer> newPos) {
        int[] toAdd = new int[newPos.size()];
        int newValuesCount = 0;
        for (Integer v : newPos) {
            boolean exists = false;
            for (int j = 0; j < pos.length; j++) {
                if (pos[j] == v) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                toAdd[newValuesCount] = v;
                newValuesCount += 1;
            }
        }
        int[] ps = new int[pos.length + newValuesCount];
        System.arraycopy(pos, 0, ps, 0, pos.length);
        System.arraycopy(toAdd, 0, ps, pos.length, newValuesCount);
        pos = ps;
    }

    /**
     * Cached value where 0.0 means not yet computed, so a zero result is recomputed on each call.
     */
    private volatile double multiplier = 0.0;

    /**
     * Matched steps divided by matched steps plus cost: three NONE steps at cost 0.7 give 3 / 3.7,
     * about 0.81. With no NONE steps and zero cost, the division gives NaN.
     */
    public double probMultiplier() {
        if (multiplier == 0.0) {
            double same = 0.0;
            for (SuffixAmt.EditOperation op : operations) {
                if (op == SuffixAmt.EditOperation.NONE) {
                    same += 1.0;
                }
            }
            multiplier = same / (same + cost);
        }
        return multiplier;
    }

    /**
     * Copies pos and the old operations, so the new result owns its arrays.
     */
    public AmtResult(int[] pos, double cost, SuffixAmt.EditOperation[] oldOperations, final SuffixAmt.EditOperation newOp, final RuleInUnits rule) {
        this.pos = new int[pos.length];
        System.arraycopy(pos, 0, this.pos, 0, pos.length);
        this.cost = cost;
        operations = new SuffixAmt.EditOperation[oldOperations.length + 1];
        System.arraycopy(oldOperations, 0, operations, 0, oldOperations.length);
        operations[operations.length - 1] = newOp;
        this.rule = rule;
    }

    public AmtResult(Set<Integer> pos, double cost, SuffixAmt.EditOperation[] operations, final RuleInUnits rule) {
        this.pos = new int[pos.size()];
        int i = 0;
        for (Integer v : pos) {
            this.pos[i] = v;
            i++;
        }
        this.cost = cost;
        this.operations = new SuffixAmt.EditOperation[operations.length];
        System.arraycopy(operations, 0, this.operations, 0, operations.length);
        this.rule = rule;
    }

    public AmtResult(int[] pos, double cost, SuffixAmt.EditOperation[] operations, final RuleInUnits rule) {
        this.pos = new int[pos.length];
        System.arraycopy(pos, 0, this.pos, 0, pos.length);
        this.cost = cost;
        this.operations = new SuffixAmt.EditOperation[operations.length];
        System.arraycopy(operations, 0, this.operations, 0, operations.length);
        this.rule = rule;
    }

    public double getCost() {
        return cost;
    }

    /**
     * Returns the internal array itself, so a caller's writes change this result; getPos does the
     * same.
     */
    public SuffixAmt.EditOperation[] getOperations() {
        return operations;
    }

    public int[] getPos() {
        return pos;
    }

    public RuleInUnits getRule() {
        return rule;
    }

    @Override
    public int compareTo(final AmtResult o) {
        double diff = cost - o.getCost();
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * With a non-positive limit, or no more results than the limit, returns an unsorted copy of
     * all of them. Otherwise it sorts a copy by ascending cost and returns a view of its first
     * limit entries, so five results with limit 2 keep the two cheapest.
     */
    public static List<AmtResult> filterResults(final Collection<AmtResult> all, final int limit) {
        if (limit > 0 && all.size() > limit) {
            List<AmtResult> filtred = Lists.newArrayList(all);
            Collections.sort(filtred);
            return filtred.subList(0, limit);
        } else {
            return Lists.newArrayList(all);
        }

    }
}
