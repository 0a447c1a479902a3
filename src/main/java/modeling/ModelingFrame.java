/*
 * Runs modeling of the cognemas in work and trains a regression model on the resulting reports.
 * init() lays out the Model and Train buttons and a result table. model() copies the cognemas and,
 * on a SwingWorker thread, creates a session, builds the queries, runs the evaluation cycle and
 * saves the group report; its done() fills the table and stores lastReports and lastSession
 * together. train() works only on that stored pair, which is why Train stays disabled until a
 * modeling run succeeds. Disposing the window closes the connection of the cognema views.
 */
package modeling;

import ComplexModel.AnyAreaFilter;
import ComplexModel.AreaFilter;

import cognems.Cognema_Tokenized;
import cognems.CognemsViews;

import dbPackage.ContentDBFunc;

import decision.RegressModel;
import decision.Sample;

import ir.Cache;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import jalmeTec.GMapsFixedType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import report.RUnit;
import report.ReportWithStats;
import report.SessionContainer;
import report.XMLReportManager;

import syletia.ModelEvalCycle;
import syletia.ModelingQuery;

import utils.MyFuncs;

/**
 * Models the cognemas in work against the database cognemas and trains a regression model on the
 * reports. The given cdb is closed by the caller right after init(), so it is not kept; the
 * connection of cognViews is given back when the window is disposed.
 */
public class ModelingFrame extends JFrame {

    private static final Logger LOG = LoggerFactory.getLogger(ModelingFrame.class);

    /**
     * The cognemas in work, read on the event thread when Model is pressed.
     */
    private final Map<Integer, Cognema_Tokenized> cns;
    private final File tempFolder;
    private final CommonStructures structs;

    /**
     * Set together, and only when a modeling run succeeds; train() uses both.
     */
    private SessionContainer lastSession;
    private List<ReportWithStats> lastReports;

    private final JButton btnModel = new JButton("Model");
    private final JButton btnTrain = new JButton("Train");
    private final JLabel lblState = new JLabel(" ");
    /**
     * Read-only table with one row per ranked area.
     */
    private final DefaultTableModel resultModel = new DefaultTableModel(
            new Object[]{"Когнема", "Ранг", "Область", "Вес", "Подходит"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public ModelingFrame(Map<Integer, Cognema_Tokenized> cns, File tempFolder, CognitiveRules cognRules,
            CognemsViews cognViews, GMapsFixedType maps, Cache cache, ContentDBFunc cdb) {
        super("Моделирование");
        this.cns = cns;
        this.tempFolder = tempFolder;
        // Only what a run needs is kept, bundled as the CommonStructures that ModelEvalCycle
        // takes.
        this.structs = new CommonStructures(cognViews, cognRules, cache);
    }

    public void init() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(btnModel);
        buttons.add(btnTrain);
        // Nothing to train on until a modeling run has produced reports.
        btnTrain.setEnabled(false);
        btnModel.addActionListener(e -> model());
        btnTrain.addActionListener(e -> train());
        JTable table = new JTable(resultModel);
        table.getColumnModel().getColumn(0).setPreferredWidth(300);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(lblState, BorderLayout.SOUTH);
        setSize(800, 500);
        MyFuncs.setLocationCenter(this);
        setVisible(true);
    }

    @Override
    public void dispose() {
        super.dispose();
        structs.getCognViews().closeConnection();
    }

    /**
     * Makes a new session and models every cognema in work in the background; with no cognema in
     * work only a message is shown.
     */
    private void model() {
        if (cns.isEmpty()) {
            MyFuncs.showMessage(this, "Нет когнем в работе: моделировать нечего");
            return;
        }
        // Copied on the event thread so that the worker never iterates the shared map.
        final List<Cognema_Tokenized> cognems = new ArrayList<>(cns.values());
        // Both buttons stay off while the worker runs, so a second run or training on old reports
        // cannot start; done() turns Model back on.
        btnModel.setEnabled(false);
        btnTrain.setEnabled(false);
        MyFuncs.cursorWait(this);
        lblState.setText("Моделирование " + cognems.size() + " когнем...");
        new SwingWorker<List<ReportWithStats>, Void>() {
            // Written in doInBackground and read in done(), which runs after the background work
            // has finished.
            private SessionContainer session;

            @Override
            protected List<ReportWithStats> doInBackground() throws Exception {
                session = SessionContainer.createForNow(tempFolder);
                AreaFilter filter = new AnyAreaFilter();
                // The same AnyAreaFilter serves query building and the session options, and rules
                // are switched on.
                List<ModelingQuery> queries = ModelingQuery.create(cognems, filter, structs.getCognViews());
                List<ReportWithStats> reports = ModelEvalCycle.preprocessQueriesByModeler(queries,
                        SessionOptions.forUnknown_nearest(filter, true), structs, session, false,
                        "cognems in work");
                new XMLReportManager(session).saveGroupReport(reports);
                return reports;
            }

            @Override
            protected void done() {
                MyFuncs.cursorDefault(ModelingFrame.this);
                btnModel.setEnabled(true);
                try {
                    // get() rethrows a failure of the background work wrapped in an
                    // ExecutionException.
                    lastReports = get();
                    lastSession = session;
                    showReports(lastReports);
                    lblState.setText("Сессия: " + session);
                    btnTrain.setEnabled(true);
                } catch (InterruptedException | ExecutionException ex) {
                    // The underlying cause is shown rather than the wrapper; after a failure Train
                    // stays disabled.
                    Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
                    LOG.error("Modeling failed", cause);
                    lblState.setText("Ошибка моделирования: " + cause);
                    MyFuncs.showMessage(ModelingFrame.this, "Ошибка моделирования: " + cause);
                }
            }
        }.execute();
    }

    /**
     * One row a ranked area; the query's key, name and sense stand in the row of its first area.
     */
    private void showReports(List<ReportWithStats> reports) {
        resultModel.setRowCount(0);
        for (ReportWithStats report : reports) {
            Cognema_Tokenized cogn = report.getCognInfo();
            String query = cogn.getKey() + ") " + cogn.getName() + ": " + cogn.getSense();
            List<RUnit> units = report.getUnits();
            // A report with no units still gets one row, so its query appears in the table.
            if (units.isEmpty()) {
                resultModel.addRow(new Object[]{query, "", "нет областей", "", ""});
            }
            // rank is 0 only before the first row, which therefore carries the query text; ++rank
            // numbers the rows from 1, so three units give ranks 1, 2 and 3.
            int rank = 0;
            for (RUnit unit : units) {
                resultModel.addRow(new Object[]{rank == 0 ? query : "", ++rank, unit.getName(),
                    MyFuncs.doubleToString(unit.getWeight(), 4), unit.getSuit() ? "+" : ""});
            }
        }
    }

    /**
     * Trains a regression model on the reports of the last modeling and saves it into its session.
     */
    private void train() {
        if (lastReports == null) {
            MyFuncs.showMessage(this, "Сначала выполните моделирование");
            return;
        }
        try {
            Set<Sample> samples = Sample.createEvalOrTrainSet(lastReports);
            // A null sample set is treated as reports without areas.
            if (samples == null) {
                MyFuncs.showMessage(this, "В отчетах нет областей: обучать не на чем");
                return;
            }
            RegressModel regress = RegressModel.create(samples);
            // The model goes into the same session where the reports were saved.
            lastSession.saveRegressModel(regress);
            StringBuilder text = new StringBuilder("Модель сохранена в " + lastSession + ":");
            for (double c : regress.getCoefficients()) {
                text.append(" ").append(MyFuncs.doubleToString(c, 4));
            }
            lblState.setText(text.toString());
        } catch (Exception ex) {
            LOG.error("Training failed", ex);
            MyFuncs.showMessage(this, "Ошибка обучения: " + ex);
        }
    }
}
