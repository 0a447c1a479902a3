/*
 * Runs the modeling rules over a list of queries and turns each result into a report that
 * XMLReportManager saves in the session container.
 */
package syletia;

import ComplexModel.WeightedArea;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import modeling.CommonStructures;
import modeling.SessionOptions;

import report.RUnit;
import report.ReportWithStats;
import report.SessionContainer;
import report.XMLReportManager;

public class ModelEvalCycle {

    /**
     * Models every query and writes its report (numbered from 1) into the container, then the
     * description; with saveSlice also the cache slice of the queries' senses. An interrupted
     * thread stops between queries.
     */
    public static List<ReportWithStats> preprocessQueriesByModeler(List<ModelingQuery> queries,
            SessionOptions options, CommonStructures structs, SessionContainer container, boolean saveSlice,
            String description) throws IOException, InterruptedException {
        // One manager serves the whole loop, so every report lands in the same container's session
        // folder.
        XMLReportManager manager = new XMLReportManager(container);
        List<ReportWithStats> reports = new ArrayList<>();
        List<String> senses = new ArrayList<>();
        for (ModelingQuery query : queries) {
            // Thread.interrupted clears the flag when it returns true; reports already saved stay
            // on disk, and neither the description nor the slice is written.
            if (Thread.interrupted()) {
                throw new InterruptedException("Modeling stopped");
            }
            List<RUnit> units = new ArrayList<>();
            // Each weighted area becomes a unit: the area key, its name (or the key as text), its
            // probability as weight, and suit set when the area is expected.
            for (WeightedArea area : structs.getCognRules().model(query.getCognema(), options)) {
                units.add(new RUnit(area.getArea(), query.areaName(area.getArea()), area.getProb(),
                        query.isExpected(area.getArea())));
            }
            ReportWithStats report = new ReportWithStats(query.getCognema(), units);
            reports.add(report);
            // reports.size() after the add gives 1 for the first query, 2 for the second, and so
            // on, which numbers the files.
            manager.saveReport(reports.size(), report, options);
            senses.add(query.getCognema().getSense());
        }
        // Reached only after every query has been saved, with the query count passed in.
        container.saveDescription(description, queries.size(), options);
        // Without a cache the slice is skipped silently, even when saveSlice is true.
        if (saveSlice && structs.getCache() != null) {
            container.saveSlice(structs.getCache().getSlice(senses));
        }
        return reports;
    }
}
