/*
 * Builds the XML report files of a modeling session in the folder given by the SessionContainer,
 * and reads the group report back into report objects. Each save builds a DOM document with an
 * xml-stylesheet processing instruction as its first child, fills in elements and attributes, and
 * then writes it as indented UTF-8 through a Transformer. saveReport writes two files per query:
 * the query report and a stats file whose name is derived from it. saveGroupReport puts all
 * queries into one file, which readGroupReport parses. Parser, transformer and parse failures are
 * rethrown as IOException, so callers handle a single checked type.
 */
package report;

import cognems.Cognema_Tokenized;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import modeling.SessionOptions;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Writes and reads the XML reports of a session.
 */
public class XMLReportManager {

    /**
     * Supplies the session folder and the group report file; it is set once and never replaced.
     */
    private final SessionContainer container;

    public XMLReportManager(SessionContainer container) {
        this.container = container;
    }

    /**
     * The stats file of a query report: query_... gives stats_...
     */
    public static String statsFilename(String queryFilename) {
        // The ^ anchor means only a leading "query_" is swapped, e.g. "query_3_[17]_[x].xml"
        // becomes "stats_3_[17]_[x].xml"; a name that does not start with "query_" comes back
        // unchanged.
        return queryFilename.replaceFirst("^query_", "stats_");
    }

    /** query_<n>_[<cognema key>]_[<options short name>].xml and its stats file. */
    public void saveReport(int n, ReportWithStats report, SessionOptions options) throws IOException {
        Cognema_Tokenized cogn = report.getCognInfo();
        // The name carries n, the cognema key and the options' short name in brackets, e.g. n 2,
        // key 15 and short name "a" give "query_2_[15]_[a].xml"; statsFilename derives the paired
        // stats name from this same string.
        String name = "query_" + n + "_[" + cogn.getKey() + "]_[" + options.getShortName() + "].xml";

        // The stylesheet instruction is already the document's first child here, so the root
        // element is appended after it.
        Document doc = newDocument("query.xslt");
        Element query = (Element) doc.appendChild(doc.createElement("query"));
        query.setAttribute("n", String.valueOf(n));
        query.setAttribute("key", String.valueOf(cogn.getKey()));
        // The attribute holds the full options text from toString(), while the file name uses only
        // getShortName().
        query.setAttribute("options", options.toString());
        query.appendChild(doc.createElement("name")).setTextContent(cogn.getName());
        query.appendChild(doc.createElement("sense")).setTextContent(cogn.getSense());
        // Units follow name and sense as unit child elements with the attributes area, name,
        // weight and suit.
        appendUnits(query, report.getUnits());
        // This file is written before the stats document is built, so an IOException here leaves
        // no stats file for this query.
        write(doc, new File(container.getSessionFolder(), name));

        Document stats = newDocument("stats.xslt");
        Element root = (Element) stats.appendChild(stats.createElement("stats"));
        root.setAttribute("key", String.valueOf(cogn.getKey()));
        // Stats are stored only as root attributes, each number turned into text with
        // String.valueOf.
        root.setAttribute("suitable", String.valueOf(report.getSuitableCount()));
        root.setAttribute("firstSuitableRank", String.valueOf(report.getFirstSuitableRank()));
        root.setAttribute("precision", String.valueOf(report.getPrecision()));
        write(stats, new File(container.getSessionFolder(), statsFilename(name)));
    }

    /**
     * Name and sense go in as attributes here, not as child elements as in saveReport, because
     * readGroupReport reads them with getAttribute; an empty list still writes a file with an
     * empty group root.
     */
    public void saveGroupReport(List<ReportWithStats> reports) throws IOException {
        Document doc = newDocument("group.xslt");
        Element group = (Element) doc.appendChild(doc.createElement("group"));
        for (ReportWithStats report : reports) {
            Cognema_Tokenized cogn = report.getCognInfo();
            Element query = (Element) group.appendChild(doc.createElement("query"));
            query.setAttribute("key", String.valueOf(cogn.getKey()));
            query.setAttribute("name", cogn.getName());
            query.setAttribute("sense", cogn.getSense());
            appendUnits(query, report.getUnits());
        }
        write(doc, container.groupReportFile());
    }

    /** The cognemas come back with key, name and sense only (no method, areas or units). */
    public List<ReportWithStats> readGroupReport() throws IOException {
        Document doc;
        try {
            // The group file is parsed with a default DocumentBuilderFactory; configuration and
            // SAX failures become IOException.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(container.groupReportFile());
        } catch (ParserConfigurationException | SAXException ex) {
            throw new IOException(ex);
        }
        List<ReportWithStats> reports = new ArrayList<>();
        // getElementsByTagName searches all descendants in document order, so the reports come
        // back in the order they were written.
        NodeList queries = doc.getDocumentElement().getElementsByTagName("query");
        for (int i = 0; i < queries.getLength(); i++) {
            Element query = (Element) queries.item(i);
            // Method is set to 0 and areas and units are empty; a missing key attribute reads as
            // empty text, and parseInt then throws NumberFormatException, which is not caught
            // here.
            Cognema_Tokenized cogn = new Cognema_Tokenized(Integer.parseInt(query.getAttribute("key")),
                    query.getAttribute("name"), query.getAttribute("sense"), 0, new ArrayList<>(), new ArrayList<>());
            List<RUnit> units = new ArrayList<>();
            // Scoped to this query element, so each report gets only its own units.
            NodeList unitNodes = query.getElementsByTagName("unit");
            for (int j = 0; j < unitNodes.getLength(); j++) {
                Element unit = (Element) unitNodes.item(j);
                // Parses back the text appendUnits wrote: area as int, weight as double, and suit
                // as boolean, where any text other than "true" in any case gives false.
                units.add(new RUnit(Integer.parseInt(unit.getAttribute("area")), unit.getAttribute("name"),
                        Double.parseDouble(unit.getAttribute("weight")), Boolean.parseBoolean(unit.getAttribute("suit"))));
            }
            // Uses the two-argument constructor; no stats are read from the group file.
            reports.add(new ReportWithStats(cogn, units));
        }
        return reports;
    }

    /**
     * Shared by both save methods; taking the owner document from parent keeps the new elements in
     * the same DOM.
     */
    private static void appendUnits(Element parent, List<RUnit> units) {
        for (RUnit unit : units) {
            Element el = (Element) parent.appendChild(parent.getOwnerDocument().createElement("unit"));
            el.setAttribute("area", String.valueOf(unit.getArea()));
            el.setAttribute("name", unit.getName());
            el.setAttribute("weight", String.valueOf(unit.getWeight()));
            el.setAttribute("suit", String.valueOf(unit.getSuit()));
        }
    }

    private static Document newDocument(String stylesheet) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // The href is relative, so it resolves against the XML file's own location.
            doc.appendChild(doc.createProcessingInstruction("xml-stylesheet",
                    "type=\"text/xsl\" href=\"" + stylesheet + "\""));
            return doc;
        } catch (ParserConfigurationException ex) {
            throw new IOException(ex);
        }
    }

    private static void write(Document doc, File file) throws IOException {
        // try-with-resources closes the stream even when transform fails; FileOutputStream
        // truncates an existing file, so saving the same name again replaces the earlier report.
        try (OutputStream out = new FileOutputStream(file)) {
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Turns on line-broken output; the indent width is left to the transformer.
            tr.setOutputProperty(OutputKeys.INDENT, "yes");
            tr.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException ex) {
            throw new IOException(ex);
        }
    }
}
