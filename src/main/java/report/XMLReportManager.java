package report;

import java.io.IOException;
import java.util.List;

import modeling.SessionOptions;

/**
 * Writes and reads the XML reports of a session.
 */
public class XMLReportManager {

    private final SessionContainer container;

    public XMLReportManager(SessionContainer container) {
        this.container = container;
    }

    /**
     * The stats file of a query report: query_... gives stats_...
     */
    public static String statsFilename(String queryFilename) {
        return queryFilename.replaceFirst("^query_", "stats_");
    }

    public void saveReport(int n, ReportWithStats report, SessionOptions options) throws IOException {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public void saveGroupReport(List<ReportWithStats> reports) throws IOException {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public List<ReportWithStats> readGroupReport() throws IOException {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
