/*
 * Main window of a Russian-language linguistic processor: it builds the Swing UI, then init()
 * loads the Spring settings and checks the PostgreSQL database. It also loads the grammar maps and
 * the request cache, and shows the working set of cognemas held in cns. Each toolbar or menu
 * action opens a modal dialog or frame, usually on its own fresh ContentDBFunc connection, and
 * closes that connection afterwards. The dialogs read or edit cns, auto-processing replaces it,
 * and fillCognemsTable redraws the table after each change. The constructor must run before
 * init(), and the handlers rely on the fields init() sets; closeApplication releases every
 * long-lived connection and the pool.
 */
package LorvaTor;

import NLP.SuffixAmt;

import cognems.Cognema_Tokenized;
import cognems.CognemsFactory;
import cognems.CognemsViews;
import cognems.EditCognema;
import cognems.SelectDBCognems;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import dbPackage.AnalyzeDialog;
import dbPackage.BoneConnectionPool;
import dbPackage.ContentDBFunc;

import environment.FoldersProvider;

import importPackage.ImportForm;

import ir.Cache;
import ir.CacheDB;
import ir.CrawlThread;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import lemmPackage.EditWeb;
import lemmPackage.WordformsDialog;

import modeling.CognitiveRules;
import modeling.ModelingFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import jalmeTec.GMaps;
import jalmeTec.GMapsFixedType;
import jalmeTec.GrammarQueries;
import jalmeTec.GrammarReview;

import report.SessionsViewer;

import tablesPackage.CognemsFiller;
import tablesPackage.TableFunctions;

import utils.DateTime;
import utils.MyFuncs;
import utils.StateShower;
import utils.ThreadVisualizer;

/*
 класс главной формы программы (лингвистического процессора)
 + файл -> импорт данных
 + словоформы, ассоциативная сеть, анализ данных в БД
 ++работа с когнемами, просмотр грамматики, моделирование
 */
public class MainFrame extends JFrame implements StateShower {

    /**
     * Static so that main can log an SQLException thrown by init() as well as the instance
     * methods.
     */
    private static final Logger logger = LoggerFactory.getLogger(MainFrame.class);
    
    // работа с базой данных
    private ContentDBFunc cdb;
    // настройки приложения + фабрика создания bean-ов для БД
    private final ClassPathXmlApplicationContext context;
    // фабрика когнем
    private CognemsFactory cognFactory;
    
    // представление когнем
    private CognemsFiller cnsFiller;
    // грамматика
    private GMaps gMaps;
    // кэш запросов к Bing 
    private Cache cache;
    // фоновый поток, останавливается при закрытии
    private CrawlThread statThr;
    // строка вывода сообщений о состоянии, ошибках...   
    private StringBuilder logBuilder;
    // настройки рабочего каталога
    private FoldersProvider folders;
    // действующие когнемы
    private Map<Integer, Cognema_Tokenized> cns;
    // Declaration of variables
    private JMenuItem RemoveDB;
    private JButton btnAutoProcess;
    private JButton btnCreateCognema;
    private JButton btnDataAnalysis;
    private JButton btnEditWF;
    private JButton btnEditWeb;
    private JButton btnGrammarView;
    private JButton btnSearch;
    private JButton btnSelectFromDB;
    private JMenuItem create;
    private JMenuItem createCustom;
    private JMenuItem editCustom;
    private JMenuItem editDB;
    private JMenuBar jMenuBar2;
    private JMenu jMenuFile;
    private JMenuItem jMenuItem2;
    private JMenu jMenuService;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane4;
    private JToolBar jToolBar1;
    private JTextArea log;
    private JMenuItem mExit1;
    private JMenuItem mImport1;
    private JMenuItem manualDBProcess;
    private JMenuItem manualProcess;
    private JMenuItem menuReports;
    /**
     * The right-click menu for rows cnsFiller reports as database rows; pmCustom is used for the
     * others. In both, the edit item must stay second, because tableCognemsMouseClicked reaches it
     * by index 1.
     */
    private JPopupMenu pmDBCognema;
    private JPopupMenu pmCustom;
    private JMenuItem removeCustom;
    private JTable tableCognems;
    
    /**
     * Only builds the components and the Spring context; the window stays hidden and the database
     * untouched until init() is called.
     */
    public MainFrame() {
        initComponents();
        
        // конфигурация приложения
        context = new ClassPathXmlApplicationContext("SpringModules.xml");        
    }
    
    /**
     * Builds and initialises the frame on the event dispatch thread; an SQLException escaping
     * init() is only logged, with no message to the user.
     */
    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    new MainFrame().init();
                } catch (SQLException ex) {
                    logger.error(ex.toString());
                }
            }
        });
    }

    /**
     * Startup sequence: settings, a visible window with a wait cursor, a probe of the pool, then
     * the table checks, grammar maps, cache, table filler and the first (empty) table. Any
     * SQLException in the try block ends the application.
     */
    public void init() throws SQLException {
        
        // конфигурация
        folders = (FoldersProvider) context.getBean("workFolderSettings");
        // по центру
        MyFuncs.setLocationCenter(this);
        // Shown before any database work, so the wait cursor, the log area and any error dialog
        // have a visible owner.
        setVisible(true);
        MyFuncs.cursorWait(this);
        
        logBuilder = new StringBuilder();
        // Must follow the creation of logBuilder, since addMsg appends to it.
        addMsg("program started.");
        
        cache = null;
        
        // This pooled connection only proves the server is reachable; the real work uses
        // connections from createForWork, and this one is closed in the finally block.
        Connection conn = BoneConnectionPool.getConnection();
        // No connection: the user is told, the application is torn down and the method returns
        // before the try, so its finally block never runs here.
        if (conn == null) {
            statThr = null;
            MyFuncs.cursorDefault(this);
            MyFuncs.showMessage(this, "\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f \u043a \u0421\u0423\u0411\u0414. \n\u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f \u0438 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e\u0441\u0442\u044c \u0441\u0435\u0440\u0432\u0435\u0440\u0430 PostgreSQL.");
            closeApplication();
            return;
        }
        try {
            // cdb is assigned before reviewGMaps, which loads the grammar through it.
            cdb = ContentDBFunc.createForWork();
            cdb.checkExistance_Of_Tables(false);
            cdb.checkExistance_Of_Funcs(true);

            // The working set starts empty, so the first drawn table has no cognemas.
            cns = Maps.newHashMap();
            // The factory gets a second connection of its own rather than sharing cdb.
            cognFactory = new CognemsFactory(ContentDBFunc.createForWork());

            reviewGMaps();            
            
            // If an SQLException is thrown before this line, cache stays null. The reports viewer
            // and the modeling frame then receive null. The cache reads its rows at once, so its
            // connection is given back here.
            ContentDBFunc cacheCdb = ContentDBFunc.createForWork();
            cache = CacheDB.forBing(cacheCdb);
            cacheCdb.closeConnection();
                            
            // Needs both tableCognems and cognFactory to exist, so it comes after the factory and
            // before the first fillCognemsTable call.
            cnsFiller = new CognemsFiller(tableCognems, cognFactory);
            
            fillCognemsTable();
            MyFuncs.cursorDefault(this);
            
        } catch (SQLException ex) {
            logger.error(ex.toString());
            MyFuncs.cursorDefault(this);
            MyFuncs.showMessage(this, "Initialization error:" + ex.toString());
            closeApplication();
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }
    
    /**
     * Re-reads the grammar maps through cdb and enables the grammar view and btnSearch buttons
     * only when the maps report isInit(), so their handlers run only with loaded maps.
     */
    private void reviewGMaps() {
        gMaps = GMaps.getInstance(cdb);
        btnGrammarView.setEnabled(gMaps.isInit());
        btnSearch.setEnabled(gMaps.isInit());
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="!Generated Code">      
    private void initComponents() {

        editPropDialog = new JDialog();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();
        btnGroupPathProperties = new ButtonGroup();
        btnGroupSearchType = new ButtonGroup();
        btnGroupReplaceType = new ButtonGroup();
        buttonGroupWide = new ButtonGroup();
        jScrollPane3 = new JScrollPane();
        jTable1 = new JTable();
        pmDBCognema = new JPopupMenu();
        create = new JMenuItem();
        editDB = new JMenuItem();
        RemoveDB = new JMenuItem();
        manualDBProcess = new JMenuItem();
        pmCustom = new JPopupMenu();
        createCustom = new JMenuItem();
        editCustom = new JMenuItem();
        removeCustom = new JMenuItem();
        manualProcess = new JMenuItem();
        jToolBar1 = new JToolBar();
        btnEditWF = new JButton();
        btnEditWeb = new JButton();
        btnDataAnalysis = new JButton();
        btnGrammarView = new JButton();
        btnSelectFromDB = new JButton();
        btnCreateCognema = new JButton();
        jToolBar2 = new JToolBar();
        btnSearch = new JButton();
        jScrollPane4 = new JScrollPane();
        tableCognems = new JTable();
        jPanel1 = new JPanel();
        btnAutoProcess = new JButton();
        jScrollPane1 = new JScrollPane();
        log = new JTextArea();
        jMenuBar2 = new JMenuBar();
        jMenuFile = new JMenu();
        mImport1 = new JMenuItem();
        mExit1 = new JMenuItem();
        jMenuService = new JMenu();
        jMenuItem2 = new JMenuItem();
        menuReports = new JMenuItem();

        //======== editPropDialog ========
        {
            editPropDialog.setIconImage(null);

            GroupLayout editPropDialogLayout = new GroupLayout(editPropDialog.getContentPane());
            editPropDialog.getContentPane().setLayout(editPropDialogLayout);
            editPropDialogLayout.setHorizontalGroup(
                editPropDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 400, Short.MAX_VALUE)
            );
            editPropDialogLayout.setVerticalGroup(
                editPropDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 300, Short.MAX_VALUE)
            );
        }

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane2.setViewportView(jTextArea1);

        jTable1.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
            },
            new String[] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane3.setViewportView(jTable1);

        //======== pmDBCognema ========
        {

            //---- create ----
            create.setText("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043a\u043e\u0433\u043d\u0435\u043c\u0443");
            // Both create entries, in this menu and in pmCustom, forward to
            // btnCreateCognemaActionPerformed, so they behave like the toolbar button.
            create.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    createActionPerformed(evt);
                }
            });
            pmDBCognema.add(create);

            //---- editDB ----
            editDB.setText("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c");
            // Added second, so getSubElements()[1] in tableCognemsMouseClicked finds this item;
            // inserting an item above it would make that code enable or disable the wrong one.
            editDB.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    editDBActionPerformed(evt);
                }
            });
            pmDBCognema.add(editDB);

            //---- RemoveDB ----
            RemoveDB.setText("\u0423\u0431\u0440\u0430\u0442\u044c");
            RemoveDB.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    RemoveDBActionPerformed(evt);
                }
            });
            pmDBCognema.add(RemoveDB);

            //---- manualDBProcess ----
            manualDBProcess.setText("\u0420\u0443\u0447\u043d\u0430\u044f \u043e\u0431\u0440\u0430\u0431\u043e\u0442\u043a\u0430");
            manualDBProcess.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    manualDBProcessActionPerformed(evt);
                }
            });
            pmDBCognema.add(manualDBProcess);
        }

        //======== pmCustom ========
        {

            //---- createCustom ----
            createCustom.setText("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043a\u043e\u0433\u043d\u0435\u043c\u0443");
            createCustom.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    createCustomActionPerformed(evt);
                }
            });
            pmCustom.add(createCustom);

            //---- editCustom ----
            editCustom.setText("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c");
            // Same index-1 rule as editDB in pmDBCognema.
            editCustom.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    editCustomActionPerformed(evt);
                }
            });
            pmCustom.add(editCustom);

            //---- removeCustom ----
            removeCustom.setText("\u0423\u0434\u0430\u043b\u0438\u0442\u044c");
            removeCustom.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    removeCustomActionPerformed(evt);
                }
            });
            pmCustom.add(removeCustom);

            //---- manualProcess ----
            manualProcess.setText("\u0420\u0443\u0447\u043d\u0430\u044f \u043e\u0431\u0440\u0430\u0431\u043e\u0442\u043a\u0430");
            manualProcess.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    manualProcessActionPerformed(evt);
                }
            });
            pmCustom.add(manualProcess);
        }


        // On the close button, Swing first calls windowClosing (and so closeApplication) and then
        // applies EXIT_ON_CLOSE, which ends the JVM.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("\u0422\u0435\u0440\u043c\u0438\u043d\u0430\u043b \u0410\u0421\u041d\u0418 \u041f\u041c 2.0.0");
        // Keeps the window at least 928 by 400 pixels even after pack() shrinks it to preferred
        // sizes.
        setMinimumSize(new Dimension(928, 400));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        btnEditWF.setFont(new Font("Tahoma", 0, 14));
        // The icon is loaded from the classpath; getResource returns null when
        // /pictures/bookmarks.png is absent, and the ImageIcon constructor then fails, so each
        // picture must ship with the application.
        btnEditWF.setIcon(new ImageIcon(getClass().getResource("/pictures/bookmarks.png")));
        btnEditWF.setText("\u0421\u043b\u043e\u0432\u043e\u0444\u043e\u0440\u043c\u044b");
        btnEditWF.setFocusable(false);
        btnEditWF.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditWF.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditWF.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnEditWFActionPerformed(evt);
            }
        });
        jToolBar1.add(btnEditWF);

        btnEditWeb.setFont(new Font("Tahoma", 0, 14));
        btnEditWeb.setIcon(new ImageIcon(getClass().getResource("/pictures/environment.png")));
        btnEditWeb.setText("\u0410\u0441\u0441\u043e\u0446\u0438\u0430\u0442\u0438\u0432\u043d\u0430\u044f \u0441\u0435\u0442\u044c");
        btnEditWeb.setFocusable(false);
        btnEditWeb.setHorizontalTextPosition(SwingConstants.CENTER);
        btnEditWeb.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEditWeb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnEditWebActionPerformed(evt);
            }
        });
        jToolBar1.add(btnEditWeb);

        btnDataAnalysis.setFont(new Font("Tahoma", 0, 14));
        btnDataAnalysis.setIcon(new ImageIcon(getClass().getResource("/pictures/gears_view.png")));
        btnDataAnalysis.setText(" \u0410\u043d\u0430\u043b\u0438\u0437 \u0434\u0430\u043d\u043d\u044b\u0445 \u0432 \u0411\u0414");
        btnDataAnalysis.setFocusable(false);
        btnDataAnalysis.setHorizontalTextPosition(SwingConstants.CENTER);
        btnDataAnalysis.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnDataAnalysis.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnDataAnalysisActionPerformed(evt);
            }
        });
        jToolBar1.add(btnDataAnalysis);

        btnGrammarView.setFont(new Font("Tahoma", 0, 14));
        btnGrammarView.setIcon(new ImageIcon(getClass().getResource("/pictures/cube_molecule_view.png")));
        btnGrammarView.setText("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0433\u0440\u0430\u043c\u043c\u0430\u0442\u0438\u043a\u0438");
        btnGrammarView.setFocusable(false);
        btnGrammarView.setHorizontalTextPosition(SwingConstants.CENTER);
        btnGrammarView.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnGrammarView.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnGrammarViewActionPerformed(evt);
            }
        });
        jToolBar1.add(btnGrammarView);

        btnSelectFromDB.setFont(new Font("Tahoma", 0, 14));
        btnSelectFromDB.setIcon(new ImageIcon(getClass().getResource("/pictures/star_yellow_add.png")));
        btnSelectFromDB.setText("\u0412\u044b\u0431\u043e\u0440 \u043a\u043e\u0433\u043d\u0435\u043c \u0438\u0437 \u0411\u0414");
        btnSelectFromDB.setFocusable(false);
        btnSelectFromDB.setHorizontalTextPosition(SwingConstants.CENTER);
        btnSelectFromDB.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnSelectFromDB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSelectFromDBActionPerformed(evt);
            }
        });
        jToolBar1.add(btnSelectFromDB);

        btnCreateCognema.setFont(new Font("Tahoma", 0, 14));
        btnCreateCognema.setIcon(new ImageIcon(getClass().getResource("/pictures/star_yellow_new.png")));
        btnCreateCognema.setText("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043a\u043e\u0433\u043d\u0435\u043c\u0443");
        btnCreateCognema.setFocusable(false);
        btnCreateCognema.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCreateCognema.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCreateCognema.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCreateCognemaActionPerformed(evt);
            }
        });
        jToolBar1.add(btnCreateCognema);

        jToolBar2.setRollover(true);
        // jToolBar2 is nested inside jToolBar1 before btnSearch, and btnSearch is added to
        // jToolBar1 itself, not to the nested bar.
        jToolBar1.add(jToolBar2);

        btnSearch.setFont(new Font("Tahoma", 0, 14));
        btnSearch.setIcon(new ImageIcon(getClass().getResource("/pictures/photo_scenery.png")));
        btnSearch.setText("\u041c\u043e\u0434\u0435\u043b\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435");
        btnSearch.setFocusable(false);
        btnSearch.setHorizontalTextPosition(SwingConstants.CENTER);
        btnSearch.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnSearch.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSearchActionPerformed(evt);
            }
        });
        jToolBar1.add(btnSearch);

        tableCognems.setFont(new Font("Tahoma", 0, 14));
        // Starts with no rows or columns; cnsFiller.draw supplies the real model contents later.
        tableCognems.setModel(new DefaultTableModel(
            new Object[][] {
            },
            new String[] {

            }
        ));
        tableCognems.setMinimumSize(new Dimension(75, 16));
        // Clicks are routed to tableCognemsMouseClicked, which opens a context menu only for right
        // clicks.
        tableCognems.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tableCognemsMouseClicked(evt);
            }
        });
        jScrollPane4.setViewportView(tableCognems);

        jPanel1.setBackground(new Color(204, 204, 255));

        btnAutoProcess.setFont(new Font("Tahoma", 0, 14));
        btnAutoProcess.setText("\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0430\u044f \u043e\u0431\u0440\u0430\u0431\u043e\u0442\u043a\u0430");
        btnAutoProcess.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAutoProcessActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup()
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(btnAutoProcess)
                    .addContainerGap(679, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup()
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addComponent(btnAutoProcess)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // With no horizontal scroll bar, the line wrapping set on log below is the only way long
        // messages stay readable.
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setToolTipText("");

        log.setColumns(20);
        // Read-only to the user; addMsg replaces the whole text on each message.
        log.setEditable(false);
        log.setFont(new Font("Monospaced", 0, 12));
        log.setLineWrap(true);
        log.setRows(5);
        jScrollPane1.setViewportView(log);

        jMenuFile.setText("\u0424\u0430\u0439\u043b");

        mImport1.setText("\u0418\u043c\u043f\u043e\u0440\u0442 \u0434\u0430\u043d\u043d\u044b\u0445");
        // Import and exit react to mouseReleased rather than to an action event, so they fire on a
        // mouse release over the menu item.
        mImport1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                mImportMouseReleased(evt);
            }
        });
        jMenuFile.add(mImport1);

        mExit1.setText("\u0412\u044b\u0445\u043e\u0434");
        mExit1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                mExitMouseReleased(evt);
            }
        });
        jMenuFile.add(mExit1);

        jMenuBar2.add(jMenuFile);

        jMenuService.setText("\u0421\u0435\u0440\u0432\u0438\u0441");

        jMenuItem2.setText("\u0410\u043d\u0430\u043b\u0438\u0437 \u0434\u0430\u043d\u043d\u044b\u0445");
        jMenuItem2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenuService.add(jMenuItem2);

        menuReports.setText("\u041e\u0442\u0447\u0435\u0442\u044b");
        menuReports.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuReportsActionPerformed(evt);
            }
        });
        jMenuService.add(menuReports);

        jMenuBar2.add(jMenuService);

        setJMenuBar(jMenuBar2);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the table, the log and the button panel stretch with the window. Vertically
        // only the table (preferred 187 px) can grow, while the toolbar (88), panel (33) and log
        // (107) keep fixed heights.
        layout.setHorizontalGroup(
            layout.createParallelGroup()
                .addComponent(jScrollPane4, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 910, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 910, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                    .addGap(1, 1, 1)
                    .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
        );
        getAccessibleContext().setAccessibleName("\u041b\u0438\u043d\u0433\u0432\u043e\u043a\u0443\u043b\u044c\u0442\u0443\u0440\u043d\u044b\u0439 \u0442\u0435\u0437\u0430\u0443\u0440\u0443\u0441 \u0440\u0443\u0441\u0441\u043a\u043e\u0433\u043e \u044f\u0437\u044b\u043a\u0430 2.0.0");
        pack();
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Shared teardown for the exit item, the close button and failed startup. It stops the
     * background thread, closes the cdb and cognFactory connections, shuts down the pool and
     * disposes the window. Each connection holder is checked for null because a failed init() may
     * not have created it.
     */
    private void closeApplication() {
        if (statThr != null) { // остановить фоновый поток
            statThr.interrupt();
            final int maxRep = 100;
            // Polls at most 100 times 100 ms, so shutdown waits about ten seconds at most for the
            // thread to end; an interrupted sleep is logged and the loop continues.
            for (int i = 0; statThr.isAlive() && i < maxRep; i++) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                    logger.error(ex.getMessage());
                }
            }            
        }
        if (cdb != null) {
            cdb.closeConnection();
        }
        
        if (cognFactory != null) {
            cognFactory.closeConnection();
        }
        
        // Runs after the per-object connections are closed, so they are returned before the pool
        // shuts down.
        BoneConnectionPool.close();
        this.setVisible(false);
        // Disposing releases the window; unlike the close button, it does not trigger
        // EXIT_ON_CLOSE by itself.
        this.dispose();
    }
    
    private void mExitMouseReleased(MouseEvent evt) {//GEN-FIRST:event_mExitMouseReleased
        closeApplication();
    }//GEN-LAST:event_mExitMouseReleased
    
    /**
     * Creating the ImportForm with this frame as owner, modal, is the whole action; an
     * SQLException only goes to the logger, not to the log area.
     */
    private void runImport() {
        try {
            new ImportForm(this, true, gMaps, folders);                        
        } catch (SQLException ex) {
            logger.error(ex.toString());
        }
    }
    
    private void mImportMouseReleased(MouseEvent evt) {//GEN-FIRST:event_mImportMouseReleased
        runImport();
    }//GEN-LAST:event_mImportMouseReleased
    
    /**
     * Opens the modal word-form editor on a new connection with the single-unite folder.
     * freeResources is called after the constructor returns; if the constructor throws, dlg is
     * still null and the error reaches both logs.
     */
    private void btnEditWFActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEditWFActionPerformed                                      
        
        WordformsDialog dlg = null;
        try {
            ContentDBFunc newCdb = ContentDBFunc.createForWork();
            dlg = new WordformsDialog(this, true, newCdb,
                    folders.getSingleUniteFolder());
        } catch (SQLException ex) {
            logger.error(ex.toString());
            addMsg(ex.toString());
            return;
        } finally {
            if (dlg != null) {
                dlg.freeResources();
            }
        }
    }//GEN-LAST:event_btnEditWFActionPerformed
    
    /**
     * Same pattern as the word-form editor, but for EditWeb with the divide-nodes folder.
     */
    private void btnEditWebActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEditWebActionPerformed                                           
        EditWeb ew = null;
        try {
            ContentDBFunc newCdb = ContentDBFunc.createForWork();
            ew = new EditWeb(this, true, newCdb,
                    folders.getDivideNodesFolder());
        } catch (SQLException ex) {
            logger.error(ex.toString());
            addMsg(ex.toString());
            return;
        } finally {
            if (ew != null) {
                ew.freeResources();
            }
        }
    }//GEN-LAST:event_btnEditWebActionPerformed
    
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        closeApplication();
    }//GEN-LAST:event_formWindowClosing
    
    /**
     * Shared by the Service menu item and the toolbar button. The connection is closed in finally
     * after the AnalyzeDialog constructor returns and also after a failure, since finally runs
     * after the return in catch.
     */
    private void analyzeData() {
        ContentDBFunc newCdb = null;
        try {
            newCdb = ContentDBFunc.createForWork();
            new AnalyzeDialog(this, true, newCdb, folders);
        } catch (SQLException ex) {
            logger.error(ex.toString());
            addMsg(ex.toString());
            return;
        } finally {
            if (newCdb != null) {
                newCdb.closeConnection();
            }
        }
    }
    
    private void jMenuItem2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
        analyzeData();
    }//GEN-LAST:event_jMenuItem2ActionPerformed
    
    private void btnDataAnalysisActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDataAnalysisActionPerformed
        analyzeData();
    }//GEN-LAST:event_btnDataAnalysisActionPerformed

    /**
     * Redraws the whole table from cns and logs each cognema's toString at info level; called
     * after every change to the working set.
     */
    private void fillCognemsTable() {
        MyFuncs.cursorWait(this);
        cnsFiller.draw(cns);
        logger.info("Cognems in work:");
        for (Cognema_Tokenized cogn : cns.values()) {
            logger.info(cogn.toString());
        }
        MyFuncs.cursorDefault(this);
    }

    /**
     * Lets the user add cognemas from the database without disturbing those already in work. The
     * current keys go to the dialog, and only keys not yet in cns are merged back in. Example: cns
     * holds 3 and 5 and the dialog returns 5 and 7, so cns becomes 3, 5, 7 with the original
     * object for 5.
     */
    private void btnSelectFromDBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSelectFromDBActionPerformed
        MyFuncs.cursorWait(this);
        List<Integer> selKeys = Lists.newArrayList();
        for (Cognema_Tokenized cogn : cns.values()) {
            selKeys.add(cogn.getKey());
        }
        ContentDBFunc newCdb = null;
        try {
            newCdb = ContentDBFunc.createForWork();
            // The dialog's factory uses newCdb, which the finally block closes once the selection
            // has been merged.
            SelectDBCognems selectDlg = new SelectDBCognems(this, true, new CognemsFactory(newCdb), selKeys);
            selectDlg.visualize();
            MyFuncs.cursorWait(this);
            Map<Integer, Cognema_Tokenized> selected = selectDlg.getActiveCns();
            for (Cognema_Tokenized sel : selected.values()) {
                if (!(cns.containsKey(sel.getKey()))) {
                    cns.put(sel.getKey(), sel);
                }
            }        
            MyFuncs.cursorDefault(this);
        } catch (SQLException ex) {
            logger.error(ex.toString());
            addMsg(ex.toString());
        } finally {
            if (newCdb != null) {
                newCdb.closeConnection();
            }
            MyFuncs.cursorDefault(this);
        }
        // Placed after the finally block, so the table is redrawn even after an SQLException.
        fillCognemsTable();
    }//GEN-LAST:event_btnSelectFromDBActionPerformed

    
    /**
     * Hands gMaps, the current cns and a new connection to an AutoProcessThr shown through a modal
     * ThreadVisualizer. When the visualizer's constructor returns, getProcessed() replaces cns
     * wholesale, so a cognema missing from that result drops out of the table.
     */
    private void btnAutoProcessActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAutoProcessActionPerformed
        
        ContentDBFunc newCdb = null;
        try {
            newCdb = ContentDBFunc.createForWork();
            AutoProcessThr thr = new AutoProcessThr(gMaps, cns, newCdb);
            new ThreadVisualizer(this, true, thr);

            cns = thr.getProcessed();
            fillCognemsTable();
            
            if (newCdb != null) {
                newCdb.closeConnection();
            }
        } catch (SQLException ex) {
            logger.error(ex.toString());
            addMsg(ex.toString());
            if (newCdb != null) {
                newCdb.closeConnection();
            }
            return;
        } finally {
            if (newCdb != null) {
                newCdb.closeConnection();
            }
        }
    }//GEN-LAST:event_btnAutoProcessActionPerformed

    /**
     * The same lemType is used for the grammar map and for the tokenized cognemas, so the rules
     * are built from matching representations. newCdb goes to the modeling frame and is closed in
     * the finally block once init() returns.
     */
    private void btnSearchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSearchActionPerformed
        
        ContentDBFunc newCdb = null;
        GrammarQueries.LemType lemType = GrammarQueries.LemType.LEM;
        try {
            newCdb = ContentDBFunc.createForWork();
            // cognViews runs on its own connection from createForWork, separate from newCdb, and
            // is both the source of tokenized cognemas for the rules and the view given to the
            // frame.
            CognemsViews cognViews = new CognemsFactory(ContentDBFunc.createForWork());
            GMapsFixedType maps = gMaps.map(lemType);
            // Rules are built from the grammar's symbol beans, the tokenized cognemas, the grammar
            // queries and equal suffix costs; 2.0 is passed as given.
            CognitiveRules cognRules = new CognitiveRules(
                    maps.getSymBeans().values(),
                    cognViews.getTokenized(lemType).values(),
                    maps.getgQueries(), SuffixAmt.equalCosts(), 2.0);
            
            // The frame receives the cns map object itself, the temp folder and the cache, which
            // is null if init() failed before loading it.
            ModelingFrame modelingDlg = new ModelingFrame(
                    cns,
                    folders.getTempFolder(),
                    cognRules,
                    cognViews,
                    maps,
                    cache, newCdb);
            modelingDlg.init();
        } catch (SQLException ex) {
            logger.error(ex.toString());
            addMsg(ex.toString());
            return;
        } finally {
            if (newCdb != null) {
                newCdb.closeConnection();
            }
        }        
    }//GEN-LAST:event_btnSearchActionPerformed
                       
    /**
     * Opens a context menu only on a right-button click that lands on a cell. Edit is enabled only
     * when exactly one key is selected; with two rows selected, edit is greyed out but remove
     * still covers both. The row under the pointer, not the selection, decides whether the
     * database or the custom menu appears.
     */
    private void tableCognemsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tableCognemsMouseClicked
        Point pt = evt.getPoint();
        int column = TableFunctions.getColumn(tableCognems, pt);
        int row = TableFunctions.getRow(tableCognems, pt);
        if ((evt.getButton() == MouseEvent.BUTTON3) && (row >= 0) && (column >= 0)) {
            Collection<Integer> sel = TableFunctions.getSelectedModelNumbers(tableCognems, CognemsFiller.KEY_COLUMN);            
            boolean allowEdit = false;
            if (sel.size() == 1) {  //единичная когнема? тогда редактор доступен
                allowEdit = true;
            }

            if (cnsFiller.isDatabase(row)) {
                JMenuItem edit = (JMenuItem) pmDBCognema.getSubElements()[1];
                edit.setEnabled(allowEdit);
                pmDBCognema.show(tableCognems, pt.x, pt.y);
            } else {
                JMenuItem edit = (JMenuItem) pmCustom.getSubElements()[1];
                edit.setEnabled(allowEdit);
                pmCustom.show(tableCognems, pt.x, pt.y);
            }
        }
    }

//GEN-LAST:event_tableCognemsMouseClicked

    private void createActionPerformed(ActionEvent evt) {//GEN-FIRST:event_createActionPerformed
        btnCreateCognemaActionPerformed(evt);
    }//GEN-LAST:event_createActionPerformed

    private void createCustomActionPerformed(ActionEvent evt) {//GEN-FIRST:event_createCustomActionPerformed
        btnCreateCognemaActionPerformed(evt);
    }//GEN-LAST:event_createCustomActionPerformed

    /**
     * A null cognema does nothing, not even a redraw. Otherwise the modal EditCognema gets a
     * factory on a new connection and the cns map. The table is redrawn afterwards, also when the
     * editor failed with an SQLException.
     */
    private void editCognema(Cognema_Tokenized cogn) {
        if (cogn != null) {
            ContentDBFunc newCdb = null;
            try {
                newCdb = ContentDBFunc.createForWork();
                new EditCognema(this, true, new CognemsFactory(newCdb), cogn, cns);
            } catch (SQLException ex) {
                logger.error(ex.toString());
                addMsg(ex.toString());                
            } finally {
                if (newCdb != null) {
                    newCdb.closeConnection();
                }                
            }
            fillCognemsTable();            
        }        
    }            
    
    /**
     * If the selected key is not in cns, get returns null and editCognema opens nothing.
     */
    private void editSelected() {
        // редактирование выбранной когнемы
        int cognKey = cnsFiller.getSelectedCognem();
        Cognema_Tokenized cogn = cns.get(cognKey);
        editCognema(cogn);
    }
    
    private void editDBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editDBActionPerformed
        editSelected();
        
    }//GEN-LAST:event_editDBActionPerformed
    
    /**
     * Removes keys from the in-memory working set cns only; an absent key is ignored by
     * HashMap.remove. The table is redrawn once at the end, not per key.
     */
    private void removeCognems(Collection<Integer> keys) {
        for (int key : keys) {
            cns.remove(key);
        }
        fillCognemsTable();                   
    }
    
    private void RemoveDBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_RemoveDBActionPerformed
        // The database and custom remove items both take every selected key from the key column,
        // so a mixed selection is removed in full.
        removeCognems(TableFunctions.getSelectedModelNumbers(tableCognems, CognemsFiller.KEY_COLUMN));
    }//GEN-LAST:event_RemoveDBActionPerformed
    
    private void removeCustomActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeCustomActionPerformed
        removeCognems(TableFunctions.getSelectedModelNumbers(tableCognems, CognemsFiller.KEY_COLUMN));
        
    }//GEN-LAST:event_removeCustomActionPerformed
    
    /**
     * getEmptyCognema receives cns, then the new cognema goes through the same editor as an
     * existing one; a null result opens nothing.
     */
    private void btnCreateCognemaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCreateCognemaActionPerformed
        Cognema_Tokenized cogn = cognFactory.getEmptyCognema(cns);
        editCognema(cogn);
    }//GEN-LAST:event_btnCreateCognemaActionPerformed
    
    private void editCustomActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editCustomActionPerformed
        editSelected();        
    }//GEN-LAST:event_editCustomActionPerformed
    
    private void manualProcessSelected() {
        MyFuncs.showMessage(this, "Ручная токенизация когнем не функционирует");
    }
    
    private void manualDBProcessActionPerformed(ActionEvent evt) {//GEN-FIRST:event_manualDBProcessActionPerformed
        manualProcessSelected();
    }//GEN-LAST:event_manualDBProcessActionPerformed
    
    private void manualProcessActionPerformed(ActionEvent evt) {//GEN-FIRST:event_manualProcessActionPerformed
        manualProcessSelected();
    }//GEN-LAST:event_manualProcessActionPerformed

    private void btnGrammarViewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnGrammarViewActionPerformed
        // Modal grammar viewer over the shared gMaps; its button is enabled only when reviewGMaps
        // found the maps initialised.
        GrammarReview gView = new GrammarReview(this, true, gMaps);         
        gView.setVisible(true); 
         
    }//GEN-LAST:event_btnGrammarViewActionPerformed

    private void menuReportsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_menuReportsActionPerformed
        // The session viewer gets the shared cache and the temp folder; no modal flag is passed to
        // its constructor.
        SessionsViewer sessionsViewer = new SessionsViewer(this, cache, folders.getTempFolder());
        sessionsViewer.setVisible(true);
    }//GEN-LAST:event_menuReportsActionPerformed
    
    @Override
    public final void addMsg(String message) {
        logger.info(message);
        logBuilder.append("\n").append(DateTime.currentDateTime()).append(": ").append(message);
        log.setText(logBuilder.toString());
    }
    
    @Override
    public void setMsg(String msg) {
        // сообщения о состоянии здесь не выводятся
    }
    // Variables declaration//GEN-BEGIN:variables
    private JDialog editPropDialog;
    private JScrollPane jScrollPane2;
    private JTextArea jTextArea1;
    private ButtonGroup btnGroupPathProperties;
    private ButtonGroup btnGroupSearchType;
    private ButtonGroup btnGroupReplaceType;
    private ButtonGroup buttonGroupWide;
    private JScrollPane jScrollPane3;
    private JTable jTable1;
    private JToolBar jToolBar2;

    // End of variables declaration//GEN-END:variables
}
