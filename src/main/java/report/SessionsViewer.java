/*
 * Browses saved modeling sessions in a non-modal dialog. The constructor reads the sessions of the
 * temp folder into sessions and adds one table row for each, with its time, report file count,
 * count with statistics and saved model coefficients. Selecting a row lists that session's XML
 * files except slice.xml. Selecting a file turns it into HTML through the stylesheet the file
 * itself names and shows it in the editor pane. Table rows and the entries of sessions stay
 * index-aligned, and both selection handlers rely on that.
 */
package report;

import decision.RegressModel;

import ir.Cache;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.DateTime;
import utils.MyFuncs;

/**
 * The modeling sessions of the temp folder: their time, report counts and saved model; a chosen
 * report is shown as HTML through its stylesheet.
 */
public class SessionsViewer extends JDialog {

    private static final Logger LOG = LoggerFactory.getLogger(SessionsViewer.class);

    /**
     * Same order as the rows of sessionsModel.
     */
    private final List<SessionContainer> sessions = new ArrayList<>();
    private final DefaultTableModel sessionsModel = new DefaultTableModel(
            new Object[]{"Время", "Отчетов", "Со статистикой", "Модель"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable tblSessions = new JTable(sessionsModel);
    private final DefaultListModel<String> filesModel = new DefaultListModel<>();
    private final JList<String> lstFiles = new JList<>(filesModel);
    private final JEditorPane htmlPane = new JEditorPane();

    public SessionsViewer(Frame parent, Cache cache, File tempFolder) {
        super(parent, "Отчеты", false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        htmlPane.setContentType("text/html");
        htmlPane.setEditable(false);
        tblSessions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblSessions.getColumnModel().getColumn(0).setPreferredWidth(140);
        tblSessions.getColumnModel().getColumn(3).setPreferredWidth(200);
        lstFiles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Events that are still adjusting are skipped, so one click loads the session once.
        tblSessions.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                sessionChosen();
            }
        });
        lstFiles.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                reportChosen();
            }
        });

        JSplitPane lists = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                new JScrollPane(tblSessions), new JScrollPane(lstFiles));
        lists.setDividerLocation(250);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, lists, new JScrollPane(htmlPane));
        split.setDividerLocation(560);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(1000, 600);
        MyFuncs.setLocationCenter(this);

        try {
            // On a read failure nothing is added, a message is shown and the dialog opens with an
            // empty table.
            sessions.addAll(SessionContainer.fromFolder(tempFolder));
        } catch (IOException ex) {
            LOG.error(ex.toString());
            MyFuncs.showMessage(parent, "Не удалось прочитать сессии: " + ex);
        }
        for (SessionContainer s : sessions) {
            sessionsModel.addRow(new Object[]{DateTime.format(s.getTime().getTime()), s.reportFiles().size(),
                s.statsReadyCount(), modelText(s)});
        }
    }

    private void sessionChosen() {
        // Cleared first, so a lost selection leaves both the file list and the HTML empty;
        // clearing the list also fires reportChosen, which finds no selection and returns.
        filesModel.clear();
        htmlPane.setText("");
        int row = tblSessions.getSelectedRow();
        if (row < 0) {
            return;
        }
        // The view row is mapped to its model index before it picks from sessions.
        SessionContainer s = sessions.get(tblSessions.convertRowIndexToModel(row));
        for (String name : s.getXMLFileNames()) {
            // slice.xml is kept out of the list of reports.
            if (!name.equals("slice.xml")) {
                filesModel.addElement(name);
            }
        }
    }

    /**
     * The coefficients of the session's saved model, "" when it has none.
     */
    private static String modelText(SessionContainer s) {
        try {
            RegressModel model = s.readRegressModel();
            // A session with no saved model gets an empty cell.
            if (model == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (double c : model.getCoefficients()) {
                // The separator is added only once text is non-empty, so two coefficients give "a;
                // b" with no leading separator.
                text.append(text.length() == 0 ? "" : "; ").append(MyFuncs.doubleToString(c, 4));
            }
            return text.toString();
        } catch (Exception ex) {
            LOG.error(ex.toString());
            return "не читается: " + ex.getMessage();
        }
    }

    private void reportChosen() {
        int row = tblSessions.getSelectedRow();
        String name = lstFiles.getSelectedValue();
        if (row < 0 || name == null) {
            return;
        }
        File folder = sessions.get(tblSessions.convertRowIndexToModel(row)).getSessionFolder();
        try {
            // Tells the HTML document to ignore a charset meta tag in the transformed output,
            // which could otherwise cut the loading short.
            htmlPane.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
            htmlPane.setText(toHtml(new File(folder, name)));
            // Scrolls the report back to its top.
            htmlPane.setCaretPosition(0);
        } catch (TransformerException ex) {
            LOG.error(ex.toString());
            htmlPane.setText("");
            // A report with no stylesheet, or one that fails to transform, leaves the pane empty
            // and shows where the error lies.
            MyFuncs.showMessage(this, "Отчет не отображается: " + ex.getMessageAndLocation());
        }
    }

    /**
     * The report through the stylesheet its xml-stylesheet instruction names (query.xslt,
     * stats.xslt or group.xslt of the session folder).
     */
    static String toHtml(File report) throws TransformerException {
        TransformerFactory factory = TransformerFactory.newInstance();
        // Reads the report's xml-stylesheet instruction; a relative href is resolved against the
        // report's own location, which is the session folder.
        Source xslt = factory.getAssociatedStylesheet(new StreamSource(report), null, null, null);
        if (xslt == null) {
            throw new TransformerException("no stylesheet named in " + report.getName());
        }
        StringWriter html = new StringWriter();
        // The report is opened again as a fresh source for the transform itself.
        factory.newTransformer(xslt).transform(new StreamSource(report), new StreamResult(html));
        return html.toString();
    }
}
