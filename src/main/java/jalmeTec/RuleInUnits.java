/*
 * Holds a rule whose sides are lists of PUnit and can only be built through newAssoc, which fixes
 * the type to ASSOCIATION. The sides can be read as the unit lists, as arrays of symbol keys, or
 * as strings from DatabaseFunc.encodeUnits.
 */
package jalmeTec;

import ComplexModel.PUnit;

import dbPackage.DatabaseFunc;

import java.util.List;

/**
 * A rule whose sides are grammar units.
 */
public class RuleInUnits extends RuleCommons {

    private final List<PUnit> leftUnits;
    private final List<PUnit> rightUnits;

    /**
     * Private, so newAssoc is the only way to build one and every instance has type ASSOCIATION.
     */
    private RuleInUnits(int key, List<PUnit> left, List<PUnit> right, double prob, GrammarQueries.LemType lemType,
            RuleCommons.Type type) {
        super(key, prob, lemType, type);
        this.leftUnits = left;
        this.rightUnits = right;
    }

    public static RuleInUnits newAssoc(int key, List<PUnit> left, List<PUnit> right, double prob,
            GrammarQueries.LemType lemType) {
        return new RuleInUnits(key, left, right, prob, lemType, RuleCommons.Type.ASSOCIATION);
    }

    public List<PUnit> getLeftUnits() {
        return leftUnits;
    }

    public List<PUnit> getRightUnits() {
        return rightUnits;
    }

    /**
     * Builds a new array on each call, one entry per unit, with a null symbol stored as 0: units
     * with symbols 7 and null give [7, 0].
     */
    private static int[] syms(List<PUnit> units) {
        int[] syms = new int[units.size()];
        for (int i = 0; i < syms.length; i++) {
            Integer sym = units.get(i).getSym();
            syms[i] = sym == null ? 0 : sym;
        }
        return syms;
    }

    public int[] getLeftSyms() {
        return syms(leftUnits);
    }

    public int[] getRightSyms() {
        return syms(rightUnits);
    }

    public String getLeftEncoded() {
        return DatabaseFunc.encodeUnits(leftUnits);
    }

    public String getRightEncoded() {
        return DatabaseFunc.encodeUnits(rightUnits);
    }
}
