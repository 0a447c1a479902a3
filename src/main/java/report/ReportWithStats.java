package report;

import cognems.Cognema_Tokenized;

import java.util.List;

/**
 * The ranked areas of one modeled query and their statistics.
 */
public class ReportWithStats {

    public Cognema_Tokenized getCognInfo() {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public List<RUnit> getUnits() {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
