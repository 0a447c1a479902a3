package decision;

import java.util.List;
import java.util.Set;

import report.ReportWithStats;

/**
 * Features of a ranked area and whether it suits.
 */
public class Sample {

    public static Set<Sample> createEvalOrTrainSet(List<ReportWithStats> reports) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
