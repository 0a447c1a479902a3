package syletia;

import java.io.IOException;
import java.util.List;

import modeling.CommonStructures;
import modeling.SessionOptions;

import report.ReportWithStats;
import report.SessionContainer;

public class ModelEvalCycle {

    public static List<ReportWithStats> preprocessQueriesByModeler(List<ModelingQuery> queries,
            SessionOptions options, CommonStructures structs, SessionContainer container, boolean saveSlice,
            String description) throws IOException, InterruptedException {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
