/*
 * Writes one query report and one group report into a new session folder. It then checks that
 * SessionsViewer.toHtml turns each of the three XML files (query, stats and group) into HTML,
 * using the stylesheet that file names.
 */
package report;

import static org.junit.Assert.assertTrue;

import ComplexModel.AnyAreaFilter;

import cognems.Cognema_Tokenized;

import java.io.File;
import java.util.List;

import modeling.SessionOptions;

import org.junit.Test;

import testutil.DbFixture;

public class SessionsViewerTest {

    @Test
    public void reportsRenderThroughTheStylesheetsTheyName() throws Exception {
        SessionContainer s = SessionContainer.createForNow(DbFixture.folders().getTempFolder());
        ReportWithStats report = new ReportWithStats(
                new Cognema_Tokenized(-1, "знак", "кот и собака", 1, List.of(1), List.of()),
                List.of(new RUnit(2, "природа", 0.5, false), new RUnit(1, "зоология", 0.25, true)));
        XMLReportManager manager = new XMLReportManager(s);
        manager.saveReport(1, report, SessionOptions.forUnknown_nearest(new AnyAreaFilter(), true));
        manager.saveGroupReport(List.of(report));

        // Only one query report was saved, so the first report file is that report.
        File query = s.reportFiles().iterator().next();
        String html = SessionsViewer.toHtml(query);
        assertTrue(html, html.contains("<th>Rank</th>") && html.contains("зоология"));
        // The stats file's name is derived from the query file's name. Its HTML shows the
        // firstSuitableRank field, and 0.5, the weight of the top unit.
        html = SessionsViewer.toHtml(new File(s.getSessionFolder(), XMLReportManager.statsFilename(query.getName())));
        assertTrue(html, html.contains("firstSuitableRank") && html.contains("0.5"));
        html = SessionsViewer.toHtml(s.groupReportFile());
        assertTrue(html, html.contains("<th>Sense</th>") && html.contains("кот и собака"));
    }
}
