/*
 * Provides the shared test data: connections to the test database, folder settings from the Spring
 * context, and loaders that feed small text files through the program's import steps. Each step
 * runs on the calling thread. The loaders build on each other: loadLexiconAndNet empties the
 * database and imports affixes, bases, the net, the homonym steps and stop words; loadGrammar then
 * adds the grammars and tokenized rules; loadAll then adds figures, tokenized cognems and the
 * spread of areas. Every step must end DONE, or loading stops with an exception that lists the
 * step's messages.
 */
package testutil;

import dbPackage.ContentDBFunc;

import environment.FoldersProvider;

import importPackage.ImportThread;
import importPackage.ImportThread.ProcessType;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jalmeTec.GMaps;
import jalmeTec.GrammarQueries.LemType;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import utils.BaseThread.TThreadStatus;
import utils.FileFuncs;

/**
 * The test database (surefire sets db.url) and a tiny dataset loaded through the import steps.
 */
public final class DbFixture {

    /**
     * Word groups for the figures: figureFiles takes group i % 3, so ZOO goes with area 1, NATURE
     * with area 2 and HOME with area 3.
     */
    public static final String[] ZOO = {"кот", "собака", "рыба", "птица"};
    public static final String[] NATURE = {"лес", "вода", "птица", "рыба"};
    public static final String[] HOME = {"дом", "мяч", "кот", "коса"};
    /**
     * The number of figures figureFiles writes, which is also the number of cognems in the
     * experiment tests.
     */
    public static final int FIGURES = 24;

    private DbFixture() {
    }

    public static FoldersProvider folders() {
        // A new Spring context is built on each call, and the folders come from its
        // testFolderSettings bean.
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("SpringModules.xml");
        return (FoldersProvider) context.getBean("testFolderSettings");
    }

    /** A connection to the test database with every table and function of the program. */
    public static ContentDBFunc cdb() throws SQLException {
        ContentDBFunc cdb = ContentDBFunc.createForTest();
        // Passing false here keeps the rows that loaders left, where emptyDatabase passes true to
        // recreate the tables empty.
        cdb.checkExistance_Of_Tables(false);
        cdb.checkExistance_Of_Funcs(true);
        return cdb;
    }

    /** Recreates every table of the program, empty. */
    public static void emptyDatabase() throws SQLException {
        ContentDBFunc cdb = ContentDBFunc.createForTest();
        cdb.checkExistance_Of_Tables(true);
        cdb.checkExistance_Of_Funcs(true);
        cdb.closeConnection();
    }

    public static File write(String name, String... lines) throws IOException {
        return write(name, FileFuncs.EncType.UTF8, lines);
    }

    public static File write(String name, FileFuncs.EncType enc, String... lines) throws IOException {
        File file = new File(folders().getLingFolder(), name);
        // Lines are joined with "\n" and end with a trailing newline. The file goes into the ling
        // folder, so a second write with the same name replaces it.
        FileFuncs.createFile(file, String.join("\n", lines) + "\n", enc);
        return file;
    }

    /** Runs one step on this thread, as the form's thread would, and gives it back ended. */
    public static ImportThread run(ImportThread.Builder builder) throws SQLException {
        ImportThread thr = builder.build(folders());
        // run is called directly instead of starting a thread, so the step has ended when this
        // returns and its status can be read at once.
        thr.run();
        thr.close();
        return thr;
    }

    public static ImportThread run(ProcessType type, File... files) throws SQLException {
        ImportThread.Builder builder = new ImportThread.Builder(type);
        for (File file : files) {
            builder.files(file);
        }
        return run(builder);
    }

    private static void ok(ImportThread thr) {
        if (thr.getStatus() != TThreadStatus.DONE) {
            // The message names the step type, its final status and its collected messages.
            throw new IllegalStateException(thr.getType() + " ended " + thr.getStatus() + ": " + thr.msg.getList());
        }
    }

    /**
     * Affixes, bases, the net, homonym tables, the scenario for "коса" and the lemmatized net.
     */
    public static void loadLexiconAndNet() throws Exception {
        emptyDatabase();
        // Affix class A adds а or у to any stem, and class B replaces a final а with ы. For
        // example, кот/A gives кота and коту, and коса/B gives косы.
        ok(run(ProcessType.AFFIX, write("affix.txt",
                "SET UTF-8",
                "SFX A Y 2",
                "SFX A 0 а .",
                "SFX A 0 у .",
                "SFX B Y 1",
                "SFX B а ы а")));
        ok(run(ProcessType.BASIC, write("base.txt",
                "кот/A", "кос/A", "коса/B", "собака/B", "дом/A", "мяч", "лес/A", "вода/B", "рыба/B", "птица/B")));
        // Each net line is source;target;frequency. It includes inflected forms such as
        // кота;собаки and the word ёжик, which has no base.
        ok(run(ProcessType.NET, write("net.txt",
                "кот;собака;5", "кота;собаки;2", "кот;мяч;1", "собака;кот;4", "дом;кот;3", "лес;вода;2",
                "вода;рыба;3", "рыба;вода;2", "птица;лес;2", "коса;лес;2", "ёжик;лес;1", "мяч;дом;2")));
        ok(run(ProcessType.PREPARE_OMON));
        ContentDBFunc cdb = cdb();
        // After PREPARE_OMON, this finds the коса node and the lowest-keyed wordform named коса.
        // That form exists under both кос and коса, and min picks one of them.
        cdb.querySQL("SELECT n.key AS node, min(w.key) AS wf FROM lem_nodes n JOIN wordforms w ON w.name = n.name"
                + " WHERE n.name = 'коса' GROUP BY n.key");
        cdb.next();
        // The scenario line is "node;wordform", the same format that divideNodes/коса.txt passes
        // to OMON_SCRIPT.
        String scenario = cdb.getInt("node") + ";" + cdb.getInt("wf");
        cdb.closeConnection();
        File scripts = new File(folders().getLingFolder(), "divideNodes");
        FileFuncs.createOrOpenDirectory(scripts);
        FileFuncs.createFile(new File(scripts, "коса.txt"), scenario + "\n", FileFuncs.EncType.UTF8);
        ok(run(ProcessType.OMON_SCRIPT, scripts));
        ok(run(ProcessType.NET_NORMALIZATION));
        // The stop-word file is written in CP1251, unlike the other files, which are UTF-8.
        ok(run(ProcessType.STOP_WORDS, write("stop.txt", FileFuncs.EncType.CP1251, "и", "в", "на")));
    }

    /** loadLexiconAndNet, then the LEM and RAW grammars and the tokenized rules. */
    public static void loadGrammar() throws Exception {
        loadLexiconAndNet();
        ContentDBFunc cdb = cdb();
        // PCSG_FILL takes GMaps built on an open connection, which is closed only after the step
        // ends.
        ok(run(new ImportThread.Builder(ProcessType.PCSG_FILL).gMaps(GMaps.getInstance(cdb))));
        cdb.closeConnection();
        ok(run(ProcessType.TOKENIZE_RULES));
    }

    /** Lines of the five figure files: FIGURES figures in three areas, senses from the net's words. */
    public static List<File> figureFiles() throws IOException {
        List<String> signs = new ArrayList<>();
        List<String> figureAreas = new ArrayList<>();
        List<String> figures = new ArrayList<>();
        String[][] groups = {ZOO, NATURE, HOME};
        // For example, i = 5 gives area index 2 (HOME, area 3), and since 5 % 5 == 0 it also gets
        // area (2+1) % 3 + 1 = 1. Its figure line is "5;2;мяч кот и коса", taken from words 1, 2
        // and 3 of HOME.
        for (int i = 1; i <= FIGURES; i++) {
            int area = i % 3;
            String[] w = groups[area];
            signs.add(i + ";знак " + i);
            figureAreas.add(i + ";" + (area + 1));
            if (i % 5 == 0) {
                figureAreas.add(i + ";" + ((area + 1) % 3 + 1));
            }
            figures.add(i + ";" + (i % 2 + 1) + ";" + w[i % 4] + " " + w[(i + 1) % 4] + " и " + w[(i + 2) % 4]);
        }
        List<File> files = new ArrayList<>();
        // Five files, in the order signs, methods, areas, figure areas, figures.
        files.add(write("signs.txt", signs.toArray(new String[0])));
        files.add(write("methods.txt", "1;описание", "2;сравнение"));
        files.add(write("areas.txt", "1;зоология", "2;природа", "3;быт"));
        files.add(write("figarea.txt", figureAreas.toArray(new String[0])));
        files.add(write("figures.txt", figures.toArray(new String[0])));
        return files;
    }

    /** loadGrammar, then the figures, tokenized for both grammars, and their areas per symbol. */
    public static void loadAll() throws Exception {
        loadGrammar();
        ok(run(new ImportThread.Builder(ProcessType.FIGURE).files(figureFiles())));
        ContentDBFunc cdb = cdb();
        // Both steps use GMaps on the same connection. LemType.ALL spreads areas for both
        // grammars.
        ok(run(new ImportThread.Builder(ProcessType.TOKENIZE_COGNEMS).gMaps(GMaps.getInstance(cdb))));
        ok(run(new ImportThread.Builder(ProcessType.COMPLEX_DISTRIBUTE_AREAS).gMaps(GMaps.getInstance(cdb))
                .lemType(LemType.ALL)));
        cdb.closeConnection();
    }
}
