package modeling;

import ComplexModel.PUnit;

/**
 * A unit reached through a grammar rule, with the rule's probability.
 */
public class ReachedUnit extends PUnit {

    private final double prob;

    public ReachedUnit(PUnit unit, double prob) {
        super(unit.getLemType(), unit.getSym(), unit.getName(), unit.isSW());
        this.prob = prob;
    }

    public double getProb() {
        return prob;
    }
}
