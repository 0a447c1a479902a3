package decision;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import report.RUnit;
import report.ReportWithStats;

/**
 * Features of a ranked area and whether it suits. Samples are told apart by identity, so equal
 * features of different areas stay separate samples in a set.
 */
public class Sample {

    private final double[] features;
    private final boolean suit;

    /**
     * Features: the unit's weight relative to the report's top weight, and the reciprocal of its
     * 1-based rank.
     */
    private Sample(RUnit unit, int rank, double topWeight) {
        this.features = new double[] {topWeight > 0 ? unit.getWeight() / topWeight : 0.0, 1.0 / rank};
        this.suit = unit.getSuit();
    }

    public double[] getFeatures() {
        return features;
    }

    public boolean getSuit() {
        return suit;
    }

    /** One sample a ranked unit of every report; null when the reports hold no unit. */
    public static Set<Sample> createEvalOrTrainSet(List<ReportWithStats> reports) {
        Set<Sample> samples = new HashSet<>();
        for (ReportWithStats report : reports) {
            double top = 0.0;
            for (RUnit unit : report.getUnits()) {
                top = Math.max(top, unit.getWeight());
            }
            int rank = 0;
            for (RUnit unit : report.getUnits()) {
                samples.add(new Sample(unit, ++rank, top));
            }
        }
        return samples.isEmpty() ? null : samples;
    }
}
