/*
 * A RuleCommons whose left and right sides are arrays of symbol keys. The arrays are stored and
 * returned as given, so changes a caller makes to them show in the rule.
 */
package jalmeTec;

/**
 * A rule whose sides are symbol keys.
 */
public class RuleInSyms extends RuleCommons {

    private final int[] leftSyms;
    private final int[] rightSyms;

    public RuleInSyms(int key, int[] left, int[] right, double prob, GrammarQueries.LemType lemType,
            RuleCommons.Type type) {
        super(key, prob, lemType, type);
        this.leftSyms = left;
        this.rightSyms = right;
    }

    public int[] getLeftSyms() {
        return leftSyms;
    }

    public int[] getRightSyms() {
        return rightSyms;
    }
}
