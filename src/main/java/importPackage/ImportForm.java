/*
 * Runs a queue of linguistic-data preparation steps in a Swing window, one background ImportThread
 * at a time, each chosen by a checkbox on one of six tabs. Pressing Load disables Load and calls
 * processCheckBoxes. That method takes the first ticked box in a fixed priority order, builds an
 * ImportThread for it with the paths typed in the matching fields, and starts the thread together
 * with a 100 ms Swing timer. On each tick the timer listener copies the thread's status text,
 * messages and progress into the status label, the log pane and the progress bar. When a thread
 * ends with DONE, the listener unticks that step's box and calls processCheckBoxes again, so
 * ticked steps run one after another until none is left. The field impThr is the handle these
 * methods share, and Load stays disabled for the whole run, which also blocks closing the window.
 */
package importPackage;

import dbPackage.ContentDBFunc;

import environment.FoldersProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import jalmeTec.GMaps;
import jalmeTec.GrammarQueries.LemType;

import utils.BaseThread.TThreadStatus;
import utils.DateTime;
import utils.MyFuncs;
import utils.StateShower;

/**
 * Implements StateShower, and shower points back at this form, so every message from the Load
 * handler and the timer listener lands in the same log pane. The form owns a database helper and a
 * Spring context for its whole lifetime. It releases both in formWindowClosing, and only once Load
 * shows that no run is active.
 */
public class ImportForm extends javax.swing.JFrame implements StateShower {

    // <editor-fold defaultstate="collapsed" desc=" Fields ">

    private static final Logger logger = LoggerFactory.getLogger(ImportForm.class);
    /**
     * Kept open as long as the window exists; formWindowClosing closes it just before the window
     * is disposed.
     */
    private ContentDBFunc cdb;                          // работа с базой данных
    /**
     * Polls impThr every 100 ms while a step runs. It is created in the constructor, started in
     * startImport and stopped by its own listener once the thread is no longer alive.
     */
    private Timer timer;                              // таймер
    /**
     * Replaced by processCheckBoxes each time a step is built, and read by the timer listener and
     * the Stop handler. It is null until Load has been pressed for the first time.
     */
    private ImportThread impThr;                        // ссылка на текущий поток загрузки
    /**
     * Both counters are set to -1 in startImport and then copied from the thread on every timer
     * tick while it is alive.
     */
    private int current;                                // текущий шаг обработки в потоке загрузки
    private int total;                                  // всего шагов обработки в потоке загрузки
    /**
     * The instance passed to the constructor; it is handed to the builder for the PCSG_FILL,
     * TOKENIZE_COGNEMS and COMPLEX_DISTRIBUTE_AREAS steps.
     */
    private GMaps gMaps;
    /**
     * Shown by getComplexLemType when neither complex-model box is ticked, which keeps STOP_WORDS
     * and COMPLEX_DISTRIBUTE_AREAS from being built.
     */
    private static final String MSG_SPEC_LEMTYPE = "Необходимо выбрать тип грамматики для обработки (лемматизированность)";
    /**
     * Set to this form in the constructor, so errors from starting a step are written to the same
     * log as the thread's own messages.
     */
    private StateShower shower; // получатель сообщений о ходе обработки
    /**
     * Supplies the linguistic folder for the default paths in fillPaths and is passed to every
     * ImportThread.Builder.build call.
     */
    private final FoldersProvider folders;
    /**
     * Created in the constructor and closed in formWindowClosing together with the database
     * connection.
     */
    private final ClassPathXmlApplicationContext context;

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" Constructor ">

    /**
     * Creates new form ImportForm
     */
    public ImportForm(java.awt.Frame parent, boolean modal, GMaps gMaps, FoldersProvider foldersProvider) throws SQLException {
        this.setAlwaysOnTop(true); // окно поверх остальных
        // initComponents has to run before any later line here, because each of those lines
        // touches a component that it creates.
        initComponents();
        MyFuncs.setLocationCenter(this);
        // Loads the Spring configuration from SpringModules.xml on the classpath. If the file is
        // missing or invalid, the constructor fails with an exception before the database helper
        // is even created.
        context = new ClassPathXmlApplicationContext("SpringModules.xml");
        // A failure here throws SQLException to the caller. At that point the window has been
        // built and centred but has not yet been made visible.
        cdb = ContentDBFunc.createForWork();
        this.gMaps = gMaps;
        this.folders = foldersProvider; // система для работы с файлами
        shower = this;
        // timerListner is already assigned at this point, because field initialisers run before
        // the constructor body. The timer is only created here; startImport starts it.
        timer = new Timer(100, timerListner); // 1000 - 1 sec

        // Replaces the placeholder text that initComponents puts into the status label.
        status.setText(" ");
        // This call must follow initComponents, because it overwrites the short file names set by
        // the designer with full paths under the linguistic folder.
        fillPaths(foldersProvider.getLingFolder());
        // The form starts idle, with Load enabled and Stop disabled.
        setLoadEnabled(true);
        this.setVisible(true);
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" Functions ">
    private void fillPaths(File lingFolder) {
        // Each default path is the folder's toString joined to a fixed name by string
        // concatenation, so a folder printed as ling yields ling/Знаки.txt. The user can still
        // edit any field, because processCheckBoxes reads the text only when it builds each step.
        pathSign.setText(lingFolder + "/Знаки.txt");
        pathMeth.setText(lingFolder + "/Способы.txt");
        pathArea.setText(lingFolder + "/Области.txt");
        pathFigArea.setText(lingFolder + "/Фигура_Область.txt");
        pathFig.setText(lingFolder + "/Фигуры.txt");
        srPath.setText(lingFolder + "/PolSpec SR.txt");
        pathFullNet.setText(lingFolder + "/RAS_SW.TXT");
        pathAffix.setText(lingFolder + "/russian_aff.txt");
        pathBasics.setText(lingFolder + "/base.txt");
        // This entry ends with a slash and names a folder rather than a single file; OMON_SCRIPT
        // passes it to the builder as a File.
        pathOmonScripts.setText(lingFolder + "/divideNodes/");
        pathSyn.setText(lingFolder + "/synonims.txt");
        pathStopWords.setText(lingFolder + "/stopWords_1251.txt");
    }

    /**
     * Keeps the two buttons in opposite states: Load enabled means idle, Stop enabled means a run
     * is in progress. formWindowClosing reads Load's state to decide whether the window may close.
     */
    private void setLoadEnabled(boolean value) {
        btnLoad.setEnabled(value);
        btnStop.setEnabled(!value);
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {//GEN-BEGIN:initComponents
        status = new JLabel();
        progressBar = new JProgressBar();
        btnStop = new JButton();
        jTabbedPane1 = new JTabbedPane();
        Net = new JPanel();
        jLabel12 = new JLabel();
        pathFullNet = new JTextField();
        chkFullNet = new JCheckBox();
        srPath = new JTextField();
        jLabel17 = new JLabel();
        chkSR = new JCheckBox();
        jPanel2 = new JPanel();
        chkCutNet = new JCheckBox();
        jLabel3 = new JLabel();
        GenWFs = new JPanel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        pathAffix = new JTextField();
        pathBasics = new JTextField();
        chkAffix = new JCheckBox();
        chkBasics = new JCheckBox();
        Lemmatize = new JPanel();
        jLabel13 = new JLabel();
        chkOmonTables = new JCheckBox();
        jLabel16 = new JLabel();
        chkOmonScripts = new JCheckBox();
        pathOmonScripts = new JTextField();
        jLabel14 = new JLabel();
        chkLemmatizeNet = new JCheckBox();
        Grammar = new JPanel();
        chkFillPCSG = new JCheckBox();
        chkSyn = new JCheckBox();
        pathSyn = new JTextField();
        chkStopWords = new JCheckBox();
        pathStopWords = new JTextField();
        chkTokenizeRules = new JCheckBox();
        chkGrammarFastUpdate = new JCheckBox();
        Figures = new JPanel();
        Captions = new JPanel();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        jLabel1 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        FPaths = new JPanel();
        pathFigArea = new JTextField();
        pathSign = new JTextField();
        pathFig = new JTextField();
        pathArea = new JTextField();
        pathMeth = new JTextField();
        FBoxes = new JPanel();
        chkFig = new JCheckBox();
        chkFiguresTokenization = new JCheckBox();
        ComplexModel = new JPanel();
        chkDistribAreas = new JCheckBox();
        jPanel1 = new JPanel();
        cbxComplexRaw = new JCheckBox();
        cbxComplexLem = new JCheckBox();
        btnLoad = new JButton();
        jScrollPane1 = new JScrollPane();
        log = new JTextPane();

        // With DO_NOTHING_ON_CLOSE, closing is left entirely to formWindowClosing, which disposes
        // the window only when Load is enabled.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle("Подготовка лингвистических данных");
        setAlwaysOnTop(true);
        setMinimumSize(new Dimension(656, 469));
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        status.setText("progressComent");

        btnStop.setText("Прервать");
        // Stop reacts to mouse clicks only, not to keyboard activation, because it uses a mouse
        // listener and not an action listener.
        btnStop.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnStopMouseClicked(evt);
            }
        });

        jTabbedPane1.setMaximumSize(new Dimension(1043, 229));
        jTabbedPane1.setMinimumSize(new Dimension(1043, 229));

        jLabel12.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel12.setText("Полная сеть");

        // This default and the other file-name defaults below are replaced with full paths by
        // fillPaths as soon as the constructor has finished initComponents.
        pathFullNet.setText("RAS_SW.TXT");

        chkFullNet.setToolTipText("Выделите для загрузки файла связей");
        // Full net and SR pairs share the first tab, and the two action handlers keep them
        // mutually exclusive. Both steps are built with the same cut-net option.
        chkFullNet.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkFullNetActionPerformed(evt);
            }
        });

        srPath.setText("PolSpec SR.txt");
        srPath.setName("srPath"); // NOI18N

        jLabel17.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel17.setText("SR-пары");

        chkSR.setToolTipText("Выделите для загрузки файла связей");
        chkSR.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSRActionPerformed(evt);
            }
        });

        // White panel that groups the cut-net option, which processCheckBoxes reads into both the
        // NET and the SR builder.
        jPanel2.setBackground(new Color(255, 255, 255));

        chkCutNet.setBackground(new Color(255, 255, 255));
        chkCutNet.setText("Сокращенная сеть");
        chkCutNet.setToolTipText("Выделите для загрузки файла связей");

        jLabel3.setText("Единичные связи будут удалены, что сокращает требования к ресурсам");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(chkCutNet)
                .add(jLabel3))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(chkCutNet)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        GroupLayout NetLayout = new GroupLayout(Net);
        Net.setLayout(NetLayout);
        NetLayout.setHorizontalGroup(NetLayout.createParallelGroup(GroupLayout.LEADING)
                .add(NetLayout.createSequentialGroup()
                .addContainerGap(62, Short.MAX_VALUE)
                .add(NetLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, NetLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(NetLayout.createSequentialGroup()
                        .add(jLabel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(srPath, GroupLayout.PREFERRED_SIZE, 505, GroupLayout.PREFERRED_SIZE)
                        .add(10, 10, 10)
                        .add(chkSR))
                        .add(NetLayout.createSequentialGroup()
                        .add(jLabel12)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pathFullNet, GroupLayout.PREFERRED_SIZE, 505, GroupLayout.PREFERRED_SIZE)
                        .add(10, 10, 10)
                        .add(chkFullNet)))
                .add(GroupLayout.TRAILING, jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        NetLayout.setVerticalGroup(NetLayout.createParallelGroup(GroupLayout.LEADING)
                .add(NetLayout.createSequentialGroup()
                .addContainerGap()
                .add(NetLayout.createParallelGroup(GroupLayout.LEADING)
                .add(NetLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel17)
                        .add(srPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(chkSR))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(NetLayout.createParallelGroup(GroupLayout.LEADING)
                .add(NetLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel12)
                        .add(pathFullNet, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(chkFullNet))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(81, 81, 81))
        );

        // Tab index 0, selected by processCheckBoxes for the NET and SR steps.
        jTabbedPane1.addTab("Ассоциативная сеть", Net);

        jLabel9.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel9.setText("Аффиксы");

        jLabel10.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel10.setText("Основы словоформ");

        pathAffix.setText("russian_aff.txt");

        pathBasics.setText("base.txt");

        chkAffix.setToolTipText("Выделите для загрузки файла аффиксов");

        chkBasics.setToolTipText("Выделите для загрузки файла основ словоформ");

        GroupLayout GenWFsLayout = new GroupLayout(GenWFs);
        GenWFs.setLayout(GenWFsLayout);
        GenWFsLayout.setHorizontalGroup(GenWFsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GenWFsLayout.createSequentialGroup()
                .addContainerGap()
                .add(GenWFsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel10, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                .add(jLabel9))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(GenWFsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pathAffix, GroupLayout.PREFERRED_SIZE, 464, GroupLayout.PREFERRED_SIZE)
                .add(pathBasics, GroupLayout.PREFERRED_SIZE, 464, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(GenWFsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(chkAffix)
                .add(chkBasics))
                .add(373, 373, 373))
        );
        GenWFsLayout.setVerticalGroup(GenWFsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GenWFsLayout.createSequentialGroup()
                .addContainerGap()
                .add(GenWFsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GenWFsLayout.createSequentialGroup()
                        .add(GenWFsLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel9)
                        .add(pathAffix, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(GenWFsLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel10)
                        .add(pathBasics, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .add(GenWFsLayout.createSequentialGroup()
                        .add(chkAffix)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkBasics)))
                .addContainerGap(141, Short.MAX_VALUE))
        );

        // Tab index 1, selected for the AFFIX and BASIC steps.
        jTabbedPane1.addTab("Генерация словоформ", GenWFs);

        jLabel13.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel13.setText("Подготовка таблиц");

        chkOmonTables.setToolTipText("Выделите для загрузки файла аффиксов");

        jLabel16.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel16.setText("Cценарии частичных омонимов");

        chkOmonScripts.setToolTipText("Выделите для загрузки файла аффиксов");

        pathOmonScripts.setText("divideNodes");

        jLabel14.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel14.setText("Лемматизация ассоциативной сети");

        chkLemmatizeNet.setToolTipText("Выделите для загрузки файла аффиксов");

        GroupLayout LemmatizeLayout = new GroupLayout(Lemmatize);
        Lemmatize.setLayout(LemmatizeLayout);
        LemmatizeLayout.setHorizontalGroup(LemmatizeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(LemmatizeLayout.createSequentialGroup()
                .addContainerGap()
                .add(LemmatizeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel13)
                .add(jLabel16)
                .add(jLabel14))
                .add(15, 15, 15)
                .add(pathOmonScripts, GroupLayout.PREFERRED_SIZE, 362, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(LemmatizeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(LemmatizeLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, chkOmonScripts)
                        .add(GroupLayout.TRAILING, chkOmonTables))
                .add(chkLemmatizeNet))
                .add(451, 451, 451))
        );
        LemmatizeLayout.setVerticalGroup(LemmatizeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(LemmatizeLayout.createSequentialGroup()
                .add(LemmatizeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(LemmatizeLayout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(jLabel13)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel16)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel14))
                .add(LemmatizeLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(chkOmonTables)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(LemmatizeLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pathOmonScripts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(LemmatizeLayout.createSequentialGroup()
                                .add(chkOmonScripts)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(chkLemmatizeNet)))))
                .addContainerGap(123, Short.MAX_VALUE))
        );

        // Tab index 2, selected for the PREPARE_OMON, OMON_SCRIPT and NET_NORMALIZATION steps.
        jTabbedPane1.addTab("Лемматизация АВС", Lemmatize);

        chkFillPCSG.setText("Заполнить грамматику по ассоциативной сети");

        chkSyn.setText("Добавить в грамматику синонимичные связи");

        pathSyn.setText("synonims.txt");

        chkStopWords.setText("Загрузить стоп-слова");

        // The constructor does not keep this value: fillPaths replaces it with the stop-words file
        // under the linguistic folder.
        pathStopWords.setText("d:\\asni_pm\\temp\\stopWords.txt");

        chkTokenizeRules.setText("Токенизация правил грамматики");

        chkGrammarFastUpdate.setText("Обновить файлы быстрого доступа");
        chkGrammarFastUpdate.setEnabled(false);

        GroupLayout GrammarLayout = new GroupLayout(Grammar);
        Grammar.setLayout(GrammarLayout);
        GrammarLayout.setHorizontalGroup(GrammarLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GrammarLayout.createSequentialGroup()
                .addContainerGap()
                .add(GrammarLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GrammarLayout.createSequentialGroup()
                        .add(GrammarLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(chkFillPCSG)
                        .add(GrammarLayout.createSequentialGroup()
                                .add(GrammarLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(chkSyn)
                                .add(chkStopWords))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(GrammarLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pathStopWords, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
                                .add(pathSyn, GroupLayout.PREFERRED_SIZE, 317, GroupLayout.PREFERRED_SIZE))))
                        .addContainerGap(99, Short.MAX_VALUE))
                .add(GrammarLayout.createSequentialGroup()
                        .add(chkTokenizeRules)
                        .addContainerGap(484, Short.MAX_VALUE))
                .add(GrammarLayout.createSequentialGroup()
                        .add(chkGrammarFastUpdate)
                        .addContainerGap(466, Short.MAX_VALUE))))
        );
        GrammarLayout.setVerticalGroup(GrammarLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GrammarLayout.createSequentialGroup()
                .addContainerGap()
                .add(chkFillPCSG)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(GrammarLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(chkSyn)
                .add(pathSyn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(GrammarLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(chkStopWords)
                .add(pathStopWords, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkTokenizeRules)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkGrammarFastUpdate)
                .addContainerGap(72, Short.MAX_VALUE))
        );

        // Tab index 3, selected for the PCSG_FILL, SYN, STOP_WORDS and TOKENIZE_RULES steps.
        jTabbedPane1.addTab("Грамматика", Grammar);

        jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel2.setText("Знаки");

        jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel4.setText("Способы");

        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel1.setText("Области");

        jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel5.setText("Фигура - Область");

        jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel6.setText("Фигуры");

        GroupLayout CaptionsLayout = new GroupLayout(Captions);
        Captions.setLayout(CaptionsLayout);
        CaptionsLayout.setHorizontalGroup(CaptionsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(CaptionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(CaptionsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(CaptionsLayout.createSequentialGroup()
                        .add(jLabel2, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .add(63, 63, 63))
                .add(CaptionsLayout.createSequentialGroup()
                        .add(CaptionsLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabel4, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
                        .add(jLabel1)
                        .add(jLabel5)
                        .add(jLabel6, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())))
        );
        CaptionsLayout.setVerticalGroup(CaptionsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(CaptionsLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel5)
                .add(18, 18, 18)
                .add(jLabel6)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        pathFigArea.setText("Фигура_Область.txt");

        pathSign.setText("Знаки.txt");

        pathFig.setText("Фигуры.txt");

        pathArea.setHorizontalAlignment(SwingConstants.LEFT);
        pathArea.setText("Области.txt");

        pathMeth.setHorizontalAlignment(SwingConstants.LEFT);
        pathMeth.setText("Способы.txt");

        GroupLayout FPathsLayout = new GroupLayout(FPaths);
        FPaths.setLayout(FPathsLayout);
        FPathsLayout.setHorizontalGroup(FPathsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, FPathsLayout.createSequentialGroup()
                .add(FPathsLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(GroupLayout.LEADING, pathSign, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, pathMeth, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, pathArea, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, pathFigArea, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, pathFig, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE))
                .addContainerGap())
        );
        FPathsLayout.setVerticalGroup(FPathsLayout.createParallelGroup(GroupLayout.LEADING)
                .add(FPathsLayout.createSequentialGroup()
                .addContainerGap()
                .add(pathSign, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pathMeth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pathArea, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pathFigArea, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pathFig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(8, Short.MAX_VALUE))
        );

        chkFig.setToolTipText("Выделите для загрузки файла фигур");

        GroupLayout FBoxesLayout = new GroupLayout(FBoxes);
        FBoxes.setLayout(FBoxesLayout);
        FBoxesLayout.setHorizontalGroup(FBoxesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, FBoxesLayout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .add(chkFig)
                .addContainerGap())
        );
        FBoxesLayout.setVerticalGroup(FBoxesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(FBoxesLayout.createSequentialGroup()
                .add(115, 115, 115)
                .add(chkFig)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        chkFiguresTokenization.setText("Токенизация фигур знания");

        GroupLayout FiguresLayout = new GroupLayout(Figures);
        Figures.setLayout(FiguresLayout);
        FiguresLayout.setHorizontalGroup(FiguresLayout.createParallelGroup(GroupLayout.LEADING)
                .add(FiguresLayout.createSequentialGroup()
                .add(FiguresLayout.createParallelGroup(GroupLayout.LEADING)
                .add(FiguresLayout.createSequentialGroup()
                        .add(Captions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(FPaths, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(FBoxes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(FiguresLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(chkFiguresTokenization)))
                .add(76, 76, 76))
        );
        FiguresLayout.setVerticalGroup(FiguresLayout.createParallelGroup(GroupLayout.LEADING)
                .add(FiguresLayout.createSequentialGroup()
                .add(FiguresLayout.createParallelGroup(GroupLayout.TRAILING, false)
                .add(GroupLayout.LEADING, FPaths, 0, 143, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, Captions, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, FBoxes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkFiguresTokenization)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        // Tab index 4, selected for the FIGURE and TOKENIZE_COGNEMS steps.
        jTabbedPane1.addTab("Фигуры знания", Figures);

        chkDistribAreas.setText("Подготовить данные для расчета регрессионных моделей");

        jPanel1.setBackground(new Color(255, 255, 255));

        cbxComplexRaw.setBackground(new Color(255, 255, 255));
        cbxComplexRaw.setText("Обработка исходных данных");

        cbxComplexLem.setBackground(new Color(255, 255, 255));
        // Ticked at creation, so getComplexLemType returns LEM unless the user changes these two
        // boxes.
        cbxComplexLem.setSelected(true);
        cbxComplexLem.setText("Обработка лемматизированных данных");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(cbxComplexRaw)
                .add(cbxComplexLem))
                .addContainerGap(40, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(cbxComplexRaw)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cbxComplexLem)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        GroupLayout ComplexModelLayout = new GroupLayout(ComplexModel);
        ComplexModel.setLayout(ComplexModelLayout);
        ComplexModelLayout.setHorizontalGroup(ComplexModelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(ComplexModelLayout.createSequentialGroup()
                .addContainerGap()
                .add(chkDistribAreas)
                .add(63, 63, 63)
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        ComplexModelLayout.setVerticalGroup(ComplexModelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(ComplexModelLayout.createSequentialGroup()
                .addContainerGap()
                .add(ComplexModelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(chkDistribAreas))
                .addContainerGap(127, Short.MAX_VALUE))
        );

        // Tab index 5, selected for the COMPLEX_DISTRIBUTE_AREAS step.
        jTabbedPane1.addTab("Комплексная модель", ComplexModel);

        btnLoad.setText("Запуск");
        btnLoad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLoadActionPerformed(evt);
            }
        });

        // The log is read-only for the user; addMsg changes it by rewriting its whole text.
        log.setEditable(false);
        jScrollPane1.setViewportView(log);

        // Stacks the tabs, the log, the progress bar, and then Load beside the status label with
        // Stop below. The tab pane has a fixed height of 226.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, btnStop, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, btnLoad, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(status, GroupLayout.DEFAULT_SIZE, 581, Short.MAX_VALUE))
                .add(GroupLayout.LEADING, jTabbedPane1, GroupLayout.PREFERRED_SIZE, 686, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, progressBar, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 226, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                .add(8, 8, 8)
                .add(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnLoad)
                .add(status, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnStop)
                .addContainerGap())
        );

        // pack sizes the frame from these layouts. Because the frame is not resizable, that size
        // is kept.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Appends a message by reading the whole log text and writing it back with a newline, the
     * current time, a colon and the message. The log therefore begins with an empty line: after
     * addMsg("a") on an empty log, the text is a newline, the time, ": " and a. The timer
     * listener, which runs on the Swing event thread, calls it for every message the thread
     * reports.
     */
    @Override
    public void addMsg(String str) {
        String temp = log.getText();
        temp = temp + '\n' + DateTime.getCurrentTime() + ": " + str;
        log.setText(temp);
    }

    @Override
    public void setMsg(String msg) {
    }
    

    /**
     * Forwards the entries in list order, and each entry gets its own time stamp; an empty list
     * adds nothing.
     */
    private void addMsg(ArrayList<String> list) {
        for (String str : list) {
            addMsg(str);
        }
    }

    private void btnStopMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnStopMouseClicked
        // Mouse listeners fire on a disabled button too, also before any step was started.
        if (btnStop.isEnabled()) {
            // This only asks the thread to stop. The timer listener sees when the thread has ended
            // and acts on the status the thread ends with.
            impThr.setStopTrue();
        }
    }//GEN-LAST:event_btnStopMouseClicked

    /**
     * Refuses to close while Load is disabled, which means steps are queued or running. Otherwise
     * it closes the database connection and the Spring context, and then disposes the window.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        if (!btnLoad.isEnabled()) {
            MyFuncs.showMessage(this, "Необходимо прервать обработку данных");
        } else {
            cdb.closeConnection();
            context.close();
            this.dispose();
        }
    }//GEN-LAST:event_formWindowClosing

    /**
     * Load is disabled before any step is chosen, so a second click cannot start a parallel run.
     * If nothing can be started, processCheckBoxes enables it again, and so does a failure here.
     */
    private void btnLoadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLoadActionPerformed
        setLoadEnabled(false);
        try {
            processCheckBoxes();
        } catch (SQLException ex) {
            logger.error(ex.toString());
            // The error goes both to the slf4j logger and, through shower, to the form's own log
            // pane.
            shower.addMsg(ex.toString());
            setLoadEnabled(true);
        }
    }//GEN-LAST:event_btnLoadActionPerformed

    private void chkSRActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkSRActionPerformed
        // Only one of the two net sources can stay ticked. Ticking SR unticks full net, but
        // unticking SR leaves full net as it is.
        if (chkSR.isSelected()) {
            chkFullNet.setSelected(false);
        }
    }//GEN-LAST:event_chkSRActionPerformed

    private void chkFullNetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkFullNetActionPerformed
        // Mirror of chkSRActionPerformed: ticking full net clears SR, so the NET branch in
        // processCheckBoxes never queues SR behind it.
        if (chkFullNet.isSelected()) {
            chkSR.setSelected(false);
        }
    }//GEN-LAST:event_chkFullNetActionPerformed

    /**
     * JProgressBar's default DefaultBoundedRangeModel clamps the -1 to the minimum, 0, so the bar
     * shows empty. The maximum goes back to 100, and the bar stays greyed out until startImport
     * enables it again.
     */
    private void clearProgressBar() {
        progressBar.setValue(-1);
        progressBar.setMaximum(100);
        progressBar.setEnabled(false);
    }
    // </editor-fold>
    ActionListener timerListner = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            // The maximum and the value are both read again on every tick. With a total of 200 and
            // a current step of 50, the bar is a quarter full.
            if (impThr.isAlive()) {
                status.setText(impThr.getStatusMsg());
                addMsg(impThr.msg.getList());
                current = impThr.getCurrent();
                total = impThr.getTotal();
                progressBar.setMaximum(total);
                progressBar.setValue(current);
            } else {
                // The thread has ended. Stopping the timer first means no later tick handles this
                // finished thread again, and the messages still queued are flushed before the
                // status is cleared.
                timer.stop();
                addMsg(impThr.msg.getList());
                status.setText("");
                // Only a DONE step is unticked and chained to the next one. Any other final status
                // goes to the else branch, which re-enables Load and leaves the box ticked, so
                // pressing Load runs that same step again.
                if (impThr.getStatus() == TThreadStatus.DONE) {
                    impThr.close();
                    // Every ProcessType that processCheckBoxes can build, all fourteen of them,
                    // has a branch here. A type without a branch would keep its box ticked, and
                    // the chained processCheckBoxes call below would build the same step again
                    // after each DONE.
                    if (impThr.getType() == ImportThread.ProcessType.AFFIX) {
                        chkAffix.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.BASIC) {
                        chkBasics.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.FIGURE) {
                        chkFig.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.NET) {
                        chkFullNet.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.SR) {
                        chkSR.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.PREPARE_OMON) {
                        chkOmonTables.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.OMON_SCRIPT) {
                        chkOmonScripts.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.NET_NORMALIZATION) {
                        chkLemmatizeNet.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.PCSG_FILL) {
                        chkFillPCSG.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.SYN) {
                        chkSyn.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.TOKENIZE_RULES) {
                        chkTokenizeRules.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.TOKENIZE_COGNEMS) {
                        chkFiguresTokenization.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.COMPLEX_DISTRIBUTE_AREAS) {
                        chkDistribAreas.setSelected(false);
                    } else if (impThr.getType() == ImportThread.ProcessType.STOP_WORDS) {
                        chkStopWords.setSelected(false);
                    }
                    // Resets the bar between steps; startImport sets it up again for whichever
                    // step is picked next.
                    clearProgressBar();
                    // Chains to the next selected checkbox. When none is left, processCheckBoxes
                    // resets the progress bar and enables Load, which ends the run; so does a
                    // failure to start the next step.
                    try {
                        processCheckBoxes();
                    } catch (SQLException ex) {
                        logger.error(ex.toString());
                        shower.addMsg(ex.toString());
                        setLoadEnabled(true);
                    }
                } else {
                    setLoadEnabled(true);
                }
            }
        }
    };

    // <editor-fold defaultstate="collapsed" desc=" Generated Fields ">
    private javax.swing.JPanel Captions;
    private javax.swing.JPanel ComplexModel;
    private javax.swing.JPanel FBoxes;
    private javax.swing.JPanel FPaths;
    private javax.swing.JPanel Figures;
    private javax.swing.JPanel GenWFs;
    private javax.swing.JPanel Grammar;
    private javax.swing.JPanel Lemmatize;
    private javax.swing.JPanel Net;
    /**
     * The enabled state of Load also serves as the form's running flag, which formWindowClosing
     * reads.
     */
    private javax.swing.JButton btnLoad;
    private javax.swing.JButton btnStop;
    private javax.swing.JCheckBox cbxComplexLem;
    private javax.swing.JCheckBox cbxComplexRaw;
    private javax.swing.JCheckBox chkAffix;
    private javax.swing.JCheckBox chkBasics;
    private javax.swing.JCheckBox chkCutNet;
    private javax.swing.JCheckBox chkDistribAreas;
    private javax.swing.JCheckBox chkFig;
    private javax.swing.JCheckBox chkFiguresTokenization;
    private javax.swing.JCheckBox chkFillPCSG;
    private javax.swing.JCheckBox chkFullNet;
    private javax.swing.JCheckBox chkGrammarFastUpdate;
    private javax.swing.JCheckBox chkLemmatizeNet;
    private javax.swing.JCheckBox chkOmonScripts;
    private javax.swing.JCheckBox chkOmonTables;
    private javax.swing.JCheckBox chkSR;
    private javax.swing.JCheckBox chkStopWords;
    private javax.swing.JCheckBox chkSyn;
    private javax.swing.JCheckBox chkTokenizeRules;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTextPane log;
    private javax.swing.JTextField pathAffix;
    private javax.swing.JTextField pathArea;
    private javax.swing.JTextField pathBasics;
    private javax.swing.JTextField pathFig;
    private javax.swing.JTextField pathFigArea;
    private javax.swing.JTextField pathFullNet;
    private javax.swing.JTextField pathMeth;
    private javax.swing.JTextField pathOmonScripts;
    private javax.swing.JTextField pathSign;
    private javax.swing.JTextField pathStopWords;
    private javax.swing.JTextField pathSyn;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JTextField srPath;
    private javax.swing.JLabel status;
    // </editor-fold>

    private void startImport() {
        // parent is assigned before start because Thread.start makes earlier writes visible to the
        // new thread, while a write made after start has no such guarantee.
        impThr.parent = this;
        impThr.start();
        progressBar.setEnabled(true);
        progressBar.setValue(0);
        // The maximum is read once right after start, and the timer reads it again on every tick.
        progressBar.setMaximum(impThr.getTotal());
        // Repeats must stay on for polling to work. Each tick either refreshes the progress or,
        // once the thread has ended, stops the timer.
        timer.setRepeats(true);
        timer.start();
        // The counters stay -1 until the first tick copies real values from the thread.
        current = -1;
        total = -1;
    }

    /**
     * Maps the two complex-model boxes to a LemType: both ticked gives ALL, raw alone gives RAW,
     * and lemmatized alone gives LEM. With neither ticked it shows MSG_SPEC_LEMTYPE and returns
     * null, and the callers then re-enable Load instead of building a step.
     */
    private LemType getComplexLemType() {
        LemType lemType = null;
        boolean raw = cbxComplexRaw.isSelected();
        boolean lem = cbxComplexLem.isSelected();
        if (raw && lem) {
            lemType = LemType.ALL;
        } else if (raw) {
            lemType = LemType.RAW;
        } else if (lem) {
            lemType = LemType.LEM;
        } else {
            MyFuncs.showMessage(this, MSG_SPEC_LEMTYPE);
        }
        return lemType;
    }

    /**
     * Starts at most one step per call. The if-chain takes the first ticked box in the order NET,
     * SR, AFFIX, BASIC, PREPARE_OMON, OMON_SCRIPT, NET_NORMALIZATION, PCSG_FILL, SYN, STOP_WORDS,
     * TOKENIZE_RULES, FIGURE, TOKENIZE_COGNEMS, COMPLEX_DISTRIBUTE_AREAS, and this is also the run
     * order when several boxes are ticked. Path fields are read at each call, so edits made during
     * a run affect the steps that have not started yet. An SQLException from a build goes back to
     * the Load handler or to the timer listener.
     */
    private void processCheckBoxes() throws SQLException {
        // Example: with affixes and figures ticked, this call builds AFFIX. When that step ends
        // DONE, the timer unticks chkAffix and calls this method again, which now reaches chkFig.
        // After FIGURE is DONE, no box is ticked and the final else ends the run.
        if (chkFullNet.isSelected()) {
            impThr = new ImportThread.Builder(ImportThread.ProcessType.NET)
                    .files(new File(pathFullNet.getText()))
                    .cutNet(chkCutNet.isSelected())
                    .build(folders);
            // The thread starts only if the builder reports INITIALIZED. The tab switch below
            // happens in either case, so the user sees the tab of the step that was attempted.
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(0);
        } else if (chkSR.isSelected()) {
            impThr = new ImportThread.Builder(ImportThread.ProcessType.SR)
                    .files(new File(srPath.getText()))
                    .cutNet(chkCutNet.isSelected())
                    .build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(0);
        } else if (chkAffix.isSelected()) {
            impThr = new ImportThread.Builder(ImportThread.ProcessType.AFFIX)
                    .files(new File(pathAffix.getText()))
                    .build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(1);
        } else if (chkBasics.isSelected()) {
            impThr = new ImportThread.Builder(ImportThread.ProcessType.BASIC)
                    .files(new File(pathBasics.getText()))
                    .build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(1);
        } else if (chkOmonTables.isSelected()) {
            // PREPARE_OMON is built from its type and the folders provider only, with no file from
            // the form.
            impThr = new ImportThread.Builder(ImportThread.ProcessType.PREPARE_OMON).build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(2);
        } else if (chkOmonScripts.isSelected()) {
            // Passes the folder named in pathOmonScripts, by default the divideNodes folder under
            // the linguistic folder, as a single File.
            impThr = new ImportThread.Builder(ImportThread.ProcessType.OMON_SCRIPT)
                    .files(new File(pathOmonScripts.getText()))
                    .build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(2);
        } else if (chkLemmatizeNet.isSelected()) {
            // NET_NORMALIZATION, like PREPARE_OMON, takes no path from the form.
            impThr = new ImportThread.Builder(ImportThread.ProcessType.NET_NORMALIZATION).build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(2);
        } else if (chkFillPCSG.isSelected()) {
            // PCSG_FILL gets the same gMaps instance that was passed to the constructor.
            impThr = new ImportThread.Builder(ImportThread.ProcessType.PCSG_FILL).gMaps(gMaps).build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(3);
        } else if (chkSyn.isSelected()) {
            impThr = new ImportThread.Builder(ImportThread.ProcessType.SYN)
                    .files(new File(pathSyn.getText()))
                    .build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(3);
        }else if (chkStopWords.isSelected()) {
            // STOP_WORDS needs one of the complex-model boxes ticked. Without a choice, no step is
            // built, chkStopWords stays ticked, and Load becomes available again.
            LemType lemType = getComplexLemType();
            if(lemType != null){
                impThr = new ImportThread.Builder(ImportThread.ProcessType.STOP_WORDS)
                        .files(new File(pathStopWords.getText()))
                        .build(folders);
                if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                    startImport();
                }
                jTabbedPane1.setSelectedIndex(3);
            } else {
                setLoadEnabled(true);
            }
        } else if (chkTokenizeRules.isSelected()) {
            // TOKENIZE_RULES takes no file and no gMaps; only the type and the folders provider
            // reach the builder.
            impThr = new ImportThread.Builder(ImportThread.ProcessType.TOKENIZE_RULES).build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(3);
        } else if (chkFig.isSelected()) {
            // The five figure files go to the builder as one list in the order signs, methods,
            // areas, figure-area and figures. Reordering these adds changes which path arrives at
            // which position.
            List<File> files = new ArrayList<>();
            files.add(new File(pathSign.getText()));
            files.add(new File(pathMeth.getText()));
            files.add(new File(pathArea.getText()));
            files.add(new File(pathFigArea.getText()));
            files.add(new File(pathFig.getText()));
            impThr = new ImportThread.Builder(ImportThread.ProcessType.FIGURE)
                    .files(files)
                    .build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(4);
        } else if (chkFiguresTokenization.isSelected()) {

            // TOKENIZE_COGNEMS is built with gMaps and no file from the form.
            impThr = new ImportThread.Builder(ImportThread.ProcessType.TOKENIZE_COGNEMS)
                    .gMaps(gMaps)
                    .build(folders);
            if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                startImport();
            }
            jTabbedPane1.setSelectedIndex(4);

        } else if (chkDistribAreas.isSelected()) {
            LemType lemType = getComplexLemType();
            if (lemType != null) {
                // The LemType from getComplexLemType goes to the builder together with gMaps, so
                // the choice made in the complex-model boxes reaches this step.
                impThr = new ImportThread.Builder(ImportThread.ProcessType.COMPLEX_DISTRIBUTE_AREAS)
                        .gMaps(gMaps)
                        .lemType(lemType)
                        .build(folders);
                if (impThr.getStatus() == TThreadStatus.INITIALIZED) {
                    startImport();
                }                
                jTabbedPane1.setSelectedIndex(5);
            } else {
                setLoadEnabled(true);
            }
        } else {
            // No box is left ticked because the queue has finished or was empty, so the bar is
            // reset and Load is enabled again. On a first press with nothing ticked, this branch
            // runs at once and Load is disabled only for an instant.
            clearProgressBar();
            setLoadEnabled(true);
        }
    }
}
