package report;

/**
 * One ranked area of a report.
 */
public class RUnit {

    public boolean getSuit() {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
