/*
 * Runs one import or preparation step of the linguistic database, chosen by ProcessType, on a
 * thread with its own ContentDBFunc connection. A Builder collects the step type, input files, the
 * cut flag and the lemma type, and build opens the connection; run checks that every file exists,
 * dispatches to one private method, reports progress through current, total and statusMsg and
 * results through msg, and closes the connection in its finally block. Tables written by one step
 * are read by later ones: affix by loadBasics, nodes, net and wordforms by prepareOmon, lem_nodes
 * by the scenarios, the normalized tables by fillGrammar.
 */
package importPackage;

import ComplexModel.PUnit;
import cognems.CognemsFactory;
import cognems.Cognema_Tokenized;

import dbPackage.ContentDBFunc;
import dbPackage.DatabaseFunc;

import environment.FoldersProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import jalmeTec.GMaps;
import jalmeTec.GrammarQueries;
import jalmeTec.GrammarQueries.LemType;
import jalmeTec.RuleCommons;
import jalmeTec.RuleInSyms;
import jalmeTec.RuleInUnits;
import jalmeTec.Symbol;
import jalmeTec.Symbol_Interface;
import NLP.StopWords;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.CdbThread;
import utils.FileFuncs;

/**
 * One step of the Import form, run on its own thread and connection.
 */
public class ImportThread extends CdbThread {

    private static final Logger LOG = LoggerFactory.getLogger(ImportThread.class);

    /**
     * Each constant selects one branch of run; NET and SR both load a net file.
     */
    public enum ProcessType {

        NET, SR, AFFIX, BASIC, PREPARE_OMON, OMON_SCRIPT, NET_NORMALIZATION, PCSG_FILL, SYN, STOP_WORDS,
        TOKENIZE_RULES, FIGURE, TOKENIZE_COGNEMS, COMPLEX_DISTRIBUTE_AREAS
    }

    /**
     * Fluent setters return the same Builder; files accumulates across calls, while cutNet and
     * lemType keep their last value and stay false and null when never set.
     */
    public static class Builder {

        private final ProcessType type;
        private final List<File> files = new ArrayList<>();
        private boolean cutNet;
        private LemType lemType;

        public Builder(ProcessType type) {
            this.type = type;
        }

        /**
         * Adds one input; steps that read a single file use only the first one added.
         */
        public Builder files(File file) {
            files.add(file);
            return this;
        }

        public Builder files(List<File> list) {
            files.addAll(list);
            return this;
        }

        /**
         * When true, loadNet drops every connection of frequency 1 and reports how many.
         */
        public Builder cutNet(boolean value) {
            cutNet = value;
            return this;
        }

        /**
         * The form's grammar holds the main window's connection; every step works on its own
         * connection instead, so the value is not kept.
         */
        public Builder gMaps(GMaps value) {
            return this;
        }

        /**
         * Only distributeAreas reads it; ALL runs both LEM and RAW.
         */
        public Builder lemType(LemType value) {
            lemType = value;
            return this;
        }

        /**
         * Opens the step's connection; a missing file is found when the step runs.
         */
        public ImportThread build(FoldersProvider folders) throws SQLException {
            // A new connection for each built step, so each thread's queries and cursor stay apart
            // from the form's and from other steps'.
            return new ImportThread(this, ContentDBFunc.createForWork());
        }
    }

    /** The form that started the step. */
    public ImportForm parent;
    private final ProcessType type;
    private final List<File> files;
    private final boolean cutNet;
    private final LemType lemType;

    private ImportThread(Builder builder, ContentDBFunc cdb) {
        super(cdb);
        this.type = builder.type;
        // The Builder's list itself is kept, so files added to the Builder after build become this
        // step's input too.
        this.files = builder.files;
        this.cutNet = builder.cutNet;
        this.lemType = builder.lemType;
        // Status starts INITIALIZED; run moves it to WORK and then to DONE or ERROR.
        status = TThreadStatus.INITIALIZED;
    }

    public ProcessType getType() {
        return type;
    }

    /**
     * Runs the step: DONE on success; a failure or Stop ends with ERROR and a message.
     */
    @Override
    public void run() {
        status = TThreadStatus.WORK;
        try {
            // Every listed file, or the scenario folder, must exist before any step touches the
            // database; a missing one ends the step with ERROR and its path in msg.
            for (File file : files) {
                if (!file.exists()) {
                    throw new FileNotFoundException("не найден файл " + file.getPath());
                }
            }
            switch (type) {
            case NET:
            case SR:
                loadNet();
                break;
            case AFFIX:
                loadAffix();
                break;
            case BASIC:
                loadBasics();
                break;
            case PREPARE_OMON:
                prepareOmon();
                break;
            case OMON_SCRIPT:
                applyOmonScripts();
                break;
            case NET_NORMALIZATION:
                normalizeNet();
                break;
            case PCSG_FILL:
                fillGrammar();
                break;
            case SYN:
                loadSynonyms();
                break;
            case STOP_WORDS:
                loadStopWords();
                break;
            case TOKENIZE_RULES:
                tokenizeRules();
                break;
            case FIGURE:
                loadFigures();
                break;
            case TOKENIZE_COGNEMS:
                tokenizeCognems();
                break;
            case COMPLEX_DISTRIBUTE_AREAS:
                distributeAreas();
                break;
            default:
                throw new IllegalStateException("Unknown step " + type);
            }
            // A step that saw stop returns early without its final writes, and is reported here as
            // ERROR although its method returned normally.
            if (stop) {
                status = TThreadStatus.ERROR;
                msg.add("Обработка прервана: " + type);
            } else if (status == TThreadStatus.WORK) {
                // Only WORK becomes DONE, so an ERROR set inside a step, as normalizeNet does,
                // survives.
                status = TThreadStatus.DONE;
            }
        } catch (Exception ex) {
            // Any exception, a missing file included, is logged with its stack and leaves its
            // message in msg instead of escaping the thread.
            LOG.error(ex.toString(), ex);
            status = TThreadStatus.ERROR;
            msg.add("Ошибка: " + ex.getMessage());
        } finally {
            // Releases this step's own connection on every path.
            close();
        }
    }

    @Override
    public void composeIterationStatus() {
        // For example "Обработано 40 из 100" after forty of a hundred lines.
        statusMsg = "Обработано " + current + " из " + total;
    }

    /**
     * Reads lines "stimulus;reaction;frequency" and writes nodes(key, name) and net(stim, reak,
     * freq) as delimited text through writeViaFile. Malformed lines are reported and skipped; a
     * stop before the end writes nothing.
     */
    private void loadNet() throws Exception {
        List<String> lines = FileFuncs.readLines(files.get(0), FileFuncs.EncType.UTF8);
        Map<String, Integer> nodes = new LinkedHashMap<>();
        StringBuilder net = new StringBuilder();
        int cut = 0;
        total = lines.size();
        for (int i = 0; i < lines.size(); i++) {
            if (stop) {
                return;
            }
            current = i + 1;
            composeIterationStatus();
            String line = lines.get(i).trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] f = line.split(";", -1);
            // Frequency is limited to nine digits so parseInt cannot overflow; exactly two ";" are
            // allowed, since split with -1 keeps empty trailing fields.
            if (f.length != 3 || f[0].trim().isEmpty() || f[1].trim().isEmpty() || !f[2].trim().matches("\\d{1,9}")) {
                msg.add("Строка " + (i + 1) + " пропущена: " + line);
                continue;
            }
            int freq = Integer.parseInt(f[2].trim());
            if (cutNet && freq == 1) {
                cut++;
                continue;
            }
            for (int j = 0; j < 2; j++) {
                String name = f[j].trim().toLowerCase();
                // Keys are 1-based in first-seen order because size is read before the insert: for
                // "Sun;hot;3" then "hot;day;1", sun=1, hot=2, day=3, and net gets "1;2;3" and
                // "2;3;1". Names are lowercased, so "Sun" and "sun" share a key.
                nodes.computeIfAbsent(name, n -> nodes.size() + 1);
                net.append(nodes.get(name)).append(";");
            }
            net.append(freq).append("\n");
        }
        statusMsg = "Запись в базу";
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, Integer> node : nodes.entrySet()) {
            data.append(node.getValue()).append(";").append(node.getKey()).append("\n");
        }
        // Reached only after the whole file is parsed, so a stopped parse never touches the
        // database.
        cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, "nodes");
        cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, "net");
        cdb.writeViaFile("nodes(key, name)", data);
        cdb.writeViaFile("net(stim, reak, freq)", net);
        if (cutNet) {
            msg.add("Пропущено связей с частотой 1: " + cut);
        }
        msg.add("Узлов [nodes]: " + cdb.getCount("nodes"));
        msg.add("Связей [net]: " + cdb.getCount("net"));
    }

    /**
     * Reads suffix rules "SFX flag strip affix cond" from an affix file into affix(flag, strip,
     * affix, cond), which loadBasics later applies to dictionary bases.
     */
    private void loadAffix() throws Exception {
        List<String> lines = FileFuncs.readLines(files.get(0), FileFuncs.EncType.UTF8);
        StringBuilder data = new StringBuilder();
        total = lines.size();
        for (int i = 0; i < lines.size(); i++) {
            if (stop) {
                return;
            }
            current = i + 1;
            composeIterationStatus();
            String line = lines.get(i).trim();
            String[] f = line.split("\\s+");
            // Header lines "SFX flag Y n" and every line but SFX are not rules.
            if (!f[0].equals("SFX") || (f.length == 4 && f[2].matches("[YN]") && f[3].matches("\\d+"))) {
                continue;
            }
            // ";" is the column delimiter of the written data, so a line holding one would shift
            // columns.
            boolean ok = f.length >= 5 && !line.contains(";");
            if (ok) {
                try {
                    // Compiled only as a check: loadBasics compiles the cond again, so a bad
                    // pattern is rejected here rather than failing there.
                    Pattern.compile(f[4]);
                } catch (IllegalArgumentException ex) {
                    ok = false;
                }
            }
            if (!ok) {
                msg.add("Строка " + (i + 1) + " пропущена: " + line);
                continue;
            }
            // An affix may carry continuation flags after "/"; they are not used.
            String add = f[3].split("/")[0];
            // "0" stands for an empty strip or affix: "SFX A y ies [^aeiou]y" is written as
            // "A;y;ies;[^aeiou]y", and "SFX B 0 s ." as "B;;s;.".
            data.append(f[1]).append(";").append(f[2].equals("0") ? "" : f[2]).append(";")
                    .append(add.equals("0") ? "" : add).append(";").append(f[4]).append("\n");
        }
        statusMsg = "Запись в базу";
        cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, "affix");
        cdb.writeViaFile("affix(flag, strip, affix, cond)", data);
        msg.add("Правил [affix]: " + cdb.getCount("affix"));
    }

    /**
     * Expands each dictionary line "base/flags" with the affix rules into basics(key, name,
     * flags), one row a lemma, and wordforms(key, lemma, name), the base itself plus every derived
     * form. Lemma and wordform keys are 1-based counters over accepted lines and forms.
     */
    private void loadBasics() throws Exception {
        List<String> lines = FileFuncs.readLines(files.get(0), FileFuncs.EncType.UTF8);
        // Rules of each flag: strip, affix and the pattern of cond at the end of the base.
        Map<String, List<Object[]>> rules = new HashMap<>();
        // Ordered by key, so a flag's rules apply in file order and the derived forms keep that
        // order.
        cdb.querySQL("SELECT flag, strip, affix, cond FROM affix ORDER BY key");
        while (cdb.next()) {
            rules.computeIfAbsent(cdb.getString("flag"), k -> new ArrayList<>()).add(new Object[] {cdb.getString("strip"),
                cdb.getString("affix"), Pattern.compile("(?:" + cdb.getString("cond") + ")$")});
        }
        // Both tables are created before the loop because large wordform batches are written
        // during it.
        cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, "basics");
        cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, "wordforms");
        StringBuilder basics = new StringBuilder();
        StringBuilder wfs = new StringBuilder();
        int lemma = 0, wf = 0;
        total = lines.size();
        for (int i = 0; i < lines.size(); i++) {
            if (stop) {
                return;
            }
            current = i + 1;
            composeIterationStatus();
            String line = lines.get(i).trim();
            if (line.isEmpty()) {
                continue;
            }
            // Only the first whitespace-separated token counts, and it may hold at most one "/"; a
            // token of digits alone is rejected.
            String[] f = line.split("\\s+")[0].split("/", -1);
            if (f.length > 2 || f[0].isEmpty() || f[0].matches("\\d+") || line.contains(";")) {
                msg.add("Строка " + (i + 1) + " пропущена: " + line);
                continue;
            }
            String base = f[0];
            String flags = f.length > 1 ? f[1] : "";
            // A set, so a form that several rules derive, or that equals the base, is kept once,
            // and the base stays first.
            Set<String> forms = new LinkedHashSet<>();
            forms.add(base);
            for (char flag : flags.toCharArray()) {
                for (Object[] rule : rules.getOrDefault(String.valueOf(flag), new ArrayList<>())) {
                    String strip = (String) rule[0];
                    // A rule applies when the base ends with strip and cond matches at its end:
                    // "city" with rule y, ies, [^aeiou]y gives "cities", while "day" fails the
                    // cond and gets nothing from this rule.
                    if (base.endsWith(strip) && ((Pattern) rule[2]).matcher(base).find()) {
                        forms.add(base.substring(0, base.length() - strip.length()) + rule[1]);
                    }
                }
            }
            lemma++;
            basics.append(lemma).append(";").append(base).append(";").append(flags).append("\n");
            for (String form : forms) {
                wf++;
                wfs.append(wf).append(";").append(lemma).append(";").append(form).append("\n");
            }
            // Flushes wordforms once the buffer passes ten million characters, bounding memory on
            // large dictionaries; basics stay buffered to the end.
            if (wfs.length() > 10000000) {
                cdb.writeViaFile("wordforms(key, lemma, name)", wfs);
                wfs.setLength(0);
            }
        }
        statusMsg = "Запись в базу";
        cdb.writeViaFile("basics(key, name, flags)", basics);
        cdb.writeViaFile("wordforms(key, lemma, name)", wfs);
        msg.add("Основ [basics]: " + cdb.getCount("basics"));
        msg.add("Словоформ [wordforms]: " + cdb.getCount("wordforms"));
    }

    /**
     * Derives lem_nodes from nodes and wordforms, copies net into lem_conns, then reports how many
     * nodes are ambiguous and how many have no wordform.
     */
    private void prepareOmon() throws Exception {
        total = 2;
        current = 0;
        statusMsg = "Заполняем lem_nodes";
        cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, "lem_nodes");
        // One lemma among the wordforms of the name: its first wordform; several: their count.
        cdb.execSQL("INSERT INTO lem_nodes(key, name, wf, alternatives)"
                + " SELECT n.key, n.name, CASE WHEN count(DISTINCT w.lemma) = 1 THEN min(w.key) END,"
                + " CASE WHEN count(DISTINCT w.lemma) > 1 THEN count(DISTINCT w.lemma) ELSE 0 END"
                + " FROM nodes n LEFT JOIN wordforms w ON w.name = n.name GROUP BY n.key, n.name");
        if (stop) {
            return;
        }
        current = 1;
        statusMsg = "Заполняем lem_conns";
        cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, "lem_conns");
        cdb.execSQL("INSERT INTO lem_conns(key, stim, reak, freq) SELECT key, stim, reak, freq FROM net");
        current = 2;
        msg.add("Узлов [lem_nodes]: " + cdb.getCount("lem_nodes"));
        // "bare" counts exactly the nodes that matched no wordform, since a single lemma sets wf
        // and several set alternatives.
        cdb.querySQL("SELECT count(*) FILTER (WHERE alternatives > 0) AS many,"
                + " count(*) FILTER (WHERE wf IS NULL AND alternatives = 0) AS bare FROM lem_nodes");
        cdb.next();
        msg.add("Из них многозначных: " + cdb.getInt("many") + ", без словоформ: " + cdb.getInt("bare"));
        msg.add("Связей [lem_conns]: " + cdb.getCount("lem_conns"));
    }

    /**
     * Applies scenario files from the chosen folder, each line "node key;wordform key", setting
     * the wordform of a lem_nodes row and clearing its alternatives. A line counts as applied only
     * when a row really changed.
     */
    private void applyOmonScripts() throws Exception {
        File dir = files.get(0);
        if (!dir.isDirectory()) {
            throw new FileNotFoundException("не найдена папка сценариев " + dir.getPath());
        }
        // Scripts run in the order getFiles returns them; a later line for the same node overrides
        // an earlier one.
        File[] scripts = FileFuncs.getFiles(dir, "txt");
        int applied = 0;
        total = scripts.length;
        for (int i = 0; i < scripts.length; i++) {
            current = i + 1;
            composeIterationStatus();
            List<String> lines = FileFuncs.readLines(scripts[i], FileFuncs.EncType.UTF8);
            for (int j = 0; j < lines.size(); j++) {
                if (stop) {
                    return;
                }
                String line = lines.get(j).trim();
                if (line.isEmpty()) {
                    continue;
                }
                String[] f = line.split(";", -1);
                boolean ok = f.length == 2 && f[0].trim().matches("\\d{1,9}") && f[1].trim().matches("\\d{1,9}");
                // The node must be in lem_nodes and the wordform in wordforms.
                if (ok) {
                    int wf = Integer.parseInt(f[1].trim());
                    // RETURNING key yields a row only when a node was updated, so next() is false
                    // for an unknown node key or a wordform key absent from wordforms; the
                    // wordform key is bound twice, once for SET and once for EXISTS.
                    ok = cdb.querySQL("UPDATE lem_nodes SET wf = ?, alternatives = 0 WHERE key = ?"
                            + " AND EXISTS (SELECT 1 FROM wordforms WHERE key = ?) RETURNING key",
                            wf, Integer.parseInt(f[0].trim()), wf) && cdb.next();
                }
                if (ok) {
                    applied++;
                } else {
                    msg.add(scripts[i].getName() + ", строка " + (j + 1) + " пропущена: " + line);
                }
            }
        }
        msg.add("Сценариев: " + scripts.length + ", узлов изменено: " + applied);
    }

    /**
     * Runs NormalizationThread through run on this same thread and connection, not as a separate
     * thread, then merges its messages and status into this step's.
     */
    private void normalizeNet() throws Exception {
        statusMsg = "Лемматизация сети";
        NormalizationThread normalization = new NormalizationThread(cdb);
        try {
            normalization.run();
        } catch (IllegalArgumentException ex) {
            // A node with alternatives left: the scenarios were not applied to it.
            msg.add(ex.getMessage());
            status = TThreadStatus.ERROR;
        }
        for (String message : normalization.msg.getList()) {
            msg.add(message);
        }
        if (normalization.getStatus() == TThreadStatus.ERROR) {
            msg.add("Лемматизация не проведена");
            status = TThreadStatus.ERROR;
        }
    }

    /**
     * Reads one stop word a line from a CP1251 file, lowercased and kept once in first-seen order,
     * into stop_words(name); blank lines are skipped silently.
     */
    private void loadStopWords() throws Exception {
        List<String> lines = FileFuncs.readLines(files.get(0), FileFuncs.EncType.CP1251);
        Set<String> words = new LinkedHashSet<>();
        for (int i = 0; i < lines.size(); i++) {
            String word = lines.get(i).trim().toLowerCase();
            if (word.contains(";")) {
                msg.add("Строка " + (i + 1) + " пропущена: " + word);
            } else if (!word.isEmpty()) {
                words.add(word);
            }
        }
        StringBuilder data = new StringBuilder();
        for (String word : words) {
            data.append(word).append("\n");
        }
        cdb.createDBElement(ContentDBFunc.DBElementType.TABLE, "stop_words");
        cdb.writeViaFile("stop_words(name)", data);
        msg.add("Стоп-слов [stop_words]: " + cdb.getCount("stop_words"));
    }

    private void fillGrammar() throws Exception {
        // Works on this thread's cdb: the form's GMaps holds the main window's connection.
        // LEM: a symbol per lemma of norm_lconns; RAW: a symbol per wordform of norm_conns.
        LemType[] types = {LemType.LEM, LemType.RAW};
        // Index t pairs each type with its tables: LEM reads norm_lconns with names from
        // norm_lemms, RAW reads norm_conns with names from norm_wf.
        String[] connTables = {"norm_lconns", "norm_conns"};
        String[] wordTables = {"norm_lemms", "norm_wf"};
        total = types.length;
        current = 0;
        // A stop ends the loop between types, and run then marks the step ERROR, though a type
        // already saved stays saved.
        for (int t = 0; t < types.length && !stop; t++) {
            statusMsg = "Заполнение грамматики " + types[t];
            cdb.querySQL("SELECT c.stim, c.reak, c.prob, s.name AS sname, r.name AS rname FROM " + connTables[t]
                    + " c JOIN " + wordTables[t] + " s ON s.key = c.stim JOIN " + wordTables[t]
                    + " r ON r.key = c.reak ORDER BY c.key");
            Map<Integer, Symbol_Interface> syms = new LinkedHashMap<>();
            List<RuleInSyms> rules = new ArrayList<>();
            while (cdb.next()) {
                int[] sides = {cdb.getInt("stim"), cdb.getInt("reak")};
                String[] names = {cdb.getString("sname"), cdb.getString("rname")};
                for (int i = 0; i < sides.length; i++) {
                    Symbol_Interface sym = syms.get(sides[i]);
                    if (sym == null) {
                        // Symbols are numbered 1-based in first-seen order, separately for each
                        // type, and remember the table key they stand for; the side is then
                        // rewritten to the symbol key, so a first connection 17 to 42 becomes a
                        // rule from symbol 1 to symbol 2.
                        sym = new Symbol(syms.size() + 1, names[i], true, types[t], sides[i]);
                        syms.put(sides[i], sym);
                    }
                    sides[i] = sym.getKey();
                }
                // Each connection makes one ASSOCIATION rule with a one-symbol left and right
                // side, weighted by the connection's prob.
                rules.add(new RuleInSyms(rules.size() + 1, new int[]{sides[0]}, new int[]{sides[1]},
                        cdb.getDouble("prob"), types[t], RuleCommons.Type.ASSOCIATION));
            }
            // Thrown before this type's symbols are written; a LEM grammar saved before a failing
            // RAW pass stays.
            if (rules.isEmpty()) {
                throw new IllegalStateException("Таблица " + connTables[t] + " пуста: сначала лемматизируйте сеть");
            }
            GrammarQueries gq = new GrammarQueries(cdb, types[t]);
            gq.fillSymbols(syms.values(), types[t]);
            gq.saveRuleBeans(rules);
            current++;
            msg.add("Грамматика " + types[t] + ": символов " + syms.size() + ", правил " + rules.size());
        }
    }

    private void loadSynonyms() throws Exception {
        // A line is one synset, its words split by ";". Every ordered pair of its symbols gets a
        // LEM rule with prob 1/(n-1).
        List<String> lines = FileFuncs.readLines(files.get(0), FileFuncs.EncType.UTF8);
        GrammarQueries gq = new GrammarQueries(cdb, LemType.LEM);
        total = lines.size();
        int added = 0;
        // current doubles as the line index, so progress follows the loop; a stop takes effect
        // before the next line.
        for (current = 0; current < lines.size() && !stop; current++) {
            String line = lines.get(current);
            Set<String> words = new LinkedHashSet<>();
            for (String word : line.split(";")) {
                if (!word.trim().isEmpty()) {
                    words.add(word.trim().toLowerCase());
                }
            }
            // A one-word line is reported, a blank line is skipped silently.
            if (words.size() < 2) {
                if (!words.isEmpty()) {
                    msg.add("Строка " + (current + 1) + " пропущена: в синсете меньше двух слов");
                }
                continue;
            }
            // An ambiguous word gives an empty list (getOrCreateSymbolsLem prints why).
            List<Symbol_Interface> syms = gq.getOrCreateSymbolsLem(words, true);
            if (syms.size() < 2) {
                msg.add("Синсет пропущен из-за неоднозначности: " + line);
                continue;
            }
            int[] keys = new int[syms.size()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = syms.get(i).getKey();
            }
            cdb.execSQL("INSERT INTO pcsg_synset(syms) VALUES (?)", keys);
            // Probability is shared evenly over a word's partners: three words give 0.5 for each
            // of the six ordered pairs, so each symbol's outgoing synonym probs sum to 1.
            double prob = 1.0 / (keys.length - 1);
            for (int left : keys) {
                for (int right : keys) {
                    // A negative result from createRule aborts the whole step, naming the synset
                    // line.
                    if (left != right && gq.createRule(DatabaseFunc.forPostgres(new int[]{left}),
                            DatabaseFunc.forPostgres(new int[]{right}), prob) < 0) {
                        throw new IllegalStateException("Правило не добавлено: " + line);
                    }
                }
            }
            added++;
        }
        msg.add("Добавлено синсетов: " + added);
    }

    private void tokenizeRules() throws Exception {
        // Each symbol of a LEM rule becomes a unit named after the symbol and flagged by stop_words.
        GrammarQueries gq = new GrammarQueries(cdb, LemType.LEM);
        // Reads every LEM rule bean and the whole symbol table, keyed by symbol key, once, then
        // converts the rules in order.
        List<RuleInSyms> beans = gq.readRuleBeans();
        Map<Integer, Symbol_Interface> syms = gq.readSymBeans_db(null);
        StopWords sw = StopWords.read(cdb);
        List<RuleInUnits> rules = new ArrayList<>();
        total = beans.size();
        for (current = 0; current < beans.size() && !stop; current++) {
            RuleInSyms bean = beans.get(current);
            List<List<PUnit>> sides = new ArrayList<>();
            for (int[] keys : new int[][]{bean.getLeftSyms(), bean.getRightSyms()}) {
                List<PUnit> units = new ArrayList<>();
                for (int key : keys) {
                    Symbol_Interface sym = syms.get(key);
                    if (sym == null) {
                        // A missing symbol marks its side null, so the whole rule is dropped
                        // rather than written with a shorter side.
                        units = null;
                        break;
                    }
                    // The stop_words flag is looked up by the symbol's exact name.
                    units.add(new PUnit(LemType.LEM, sym.getKey(), sym.getName(), sw.contains(sym.getName())));
                }
                sides.add(units);
            }
            if (sides.contains(null)) {
                msg.add("Правило " + bean.getKey() + " пропущено: его символа нет в грамматике");
                continue;
            }
            rules.add(RuleInUnits.newAssoc(bean.getKey(), sides.get(0), sides.get(1), bean.getProb(), LemType.LEM));
        }
        if (!stop) {
            // saveRules recreates the table, so a stopped run leaves the rules as they were.
            gq.saveRules(rules);
            msg.add("Токенизировано правил: " + rules.size());
        }
    }

    private void loadFigures() throws Exception {
        // The five files in the form's order: signs, methods, areas, figure-area, figures.
        if (files.size() != 5) {
            throw new IllegalArgumentException("Нужны пять файлов фигур знания, передано: " + files.size());
        }
        // Per file, in the order above: how many ";" fields a line splits into, the last keeping
        // any further ";", and how many leading fields must be numeric keys; a figures line
        // "7;2;a;b" gives key 7, method 2 and sense "a;b".
        int[] fieldCounts = {2, 2, 2, 2, 3};
        int[] intFields = {1, 1, 1, 2, 2};
        List<List<String>> lines = new ArrayList<>();
        for (File file : files) {
            lines.add(FileFuncs.readLines(file, FileFuncs.EncType.UTF8));
            // Progress counts lines over all five files.
            total += lines.get(lines.size() - 1).size();
        }
        // Parsed rows of each file; a line that does not parse is reported and skipped.
        List<List<String[]>> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            List<String[]> parsed = new ArrayList<>();
            for (int n = 0; n < lines.get(i).size(); n++) {
                if (stop) {
                    return;
                }
                current++;
                // A byte-order mark is removed wherever it appears, so a first line saved with one
                // still parses.
                String line = lines.get(i).get(n).replace("\uFEFF", "").trim();
                if (line.isEmpty()) {
                    continue;
                }
                String[] fields = line.split(";", fieldCounts[i]);
                boolean ok = fields.length == fieldCounts[i];
                for (int j = 0; ok && j < intFields[i]; j++) {
                    fields[j] = fields[j].trim();
                    ok = fields[j].matches("\\d{1,9}");
                }
                if (ok) {
                    parsed.add(fields);
                } else {
                    msg.add("Строка не разобрана, пропущена: " + files.get(i).getName() + ":" + (n + 1) + ": " + line);
                }
            }
            rows.add(parsed);
        }
        // Sign texts by figure key, from the first file; a repeated key keeps the later sign.
        Map<Integer, String> signs = new HashMap<>();
        for (String[] f : rows.get(0)) {
            signs.put(Integer.valueOf(f[0]), f[1].trim());
        }
        // Areas of each figure from the figure-area file; a repeated pair counts once.
        Map<Integer, Set<Integer>> figAreas = new HashMap<>();
        for (String[] f : rows.get(3)) {
            figAreas.computeIfAbsent(Integer.valueOf(f[0]), k -> new LinkedHashSet<>()).add(Integer.valueOf(f[1]));
        }
        // COPY text: a backslash and the field delimiter inside a text are escaped.
        java.util.function.UnaryOperator<String> text = s -> s.trim().replace("\\", "\\\\").replace(";", "\\;");
        String[] tables = {null, "methods(key, name)", "areas(key, name)", null, "figures(key, name, sense, method, areas)"};
        // Only methods, areas and figures are written; signs and figure-area pairs are folded into
        // the figures rows.
        for (int i : new int[]{1, 2, 4}) {
            StringBuilder data = new StringBuilder();
            Set<Integer> keys = new LinkedHashSet<>();
            for (String[] f : rows.get(i)) {
                int key = Integer.parseInt(f[0]);
                // The first row with a key wins; later ones are reported and skipped, and the
                // count in msg is of distinct keys.
                if (!keys.add(key)) {
                    msg.add("Повтор ключа " + key + " в " + files.get(i).getName() + ", строка пропущена");
                } else if (i == 4) {
                    String sign = signs.get(key);
                    int[] areas = figAreas.getOrDefault(key, new LinkedHashSet<>()).stream().mapToInt(Integer::intValue)
                            .sorted().toArray();
                    // A figure row follows the column list: the sign text as name, the sense, the
                    // numeric method, then the figure's areas sorted ascending, so areas 5 and 3
                    // become 3, 5. A figure with no sign gets the text null.
                    data.append(key).append(";").append(sign == null ? "null" : text.apply(sign)).append(";")
                            .append(text.apply(f[2])).append(";").append(f[1]).append(";")
                            .append(DatabaseFunc.forPostgres(areas)).append("\n");
                } else {
                    data.append(key).append(";").append(text.apply(f[1])).append("\n");
                }
            }
            // The table name is the text before "(", such as "figures".
            String table = tables[i].substring(0, tables[i].indexOf('('));
            cdb.createTable(table);
            cdb.writeViaFile(tables[i], data);
            msg.add("Загружено в " + table + ": " + keys.size());
        }
    }

    /**
     * Tokenizes every knowledge figure twice, with the LEM and then the RAW grammar, and writes
     * pcsg_lrec and pcsg_rec rows of key, encoded units and symbol keys.
     */
    private void tokenizeCognems() throws Exception {
        CognemsFactory factory = new CognemsFactory(cdb);
        List<Cognema_Tokenized> figures = new ArrayList<>(factory.getAll().values());
        // Two passes over the same list, so progress runs to twice the figure count.
        total = 2 * figures.size();
        for (LemType lt : new LemType[]{LemType.LEM, LemType.RAW}) {
            // The grammar is queried on this step's own connection: the form's GMaps holds the
            // main window's one.
            GrammarQueries gq = new GrammarQueries(cdb, lt);
            StringBuilder data = new StringBuilder();
            for (Cognema_Tokenized cogn : figures) {
                if (stop) {
                    return;
                }
                List<PUnit> units = factory.tokenize(cogn, gq).getUnits();
                // Encoded units are escaped like loadFigures' texts, backslash first, because ";"
                // separates the written columns.
                data.append(cogn.getKey()).append(";")
                        .append(DatabaseFunc.encodeUnits(units).replace("\\", "\\\\").replace(";", "\\;")).append(";")
                        .append(DatabaseFunc.forPostgres(PUnit.toSyms(units).stream().mapToInt(Integer::intValue).toArray()))
                        .append("\n");
                current++;
            }
            String table = lt == LemType.LEM ? "pcsg_lrec" : "pcsg_rec";
            cdb.createTable(table);
            cdb.writeViaFile(table + "(key, units, syms)", data);
            msg.add("Токенизировано фигур знания в " + table + ": " + figures.size());
        }
    }

    /**
     * Turns each tokenized figure's symbols and areas into probabilities of area given symbol, for
     * the chosen type or both, and writes them to pcsg_lsym_areas or pcsg_sym_areas.
     */
    private void distributeAreas() throws Exception {
        if (lemType == null) {
            throw new IllegalArgumentException("Не выбран тип данных (RAW, LEM или ALL)");
        }
        // ALL runs LEM then RAW; any other value runs that type alone.
        LemType[] types = lemType == LemType.ALL ? new LemType[]{LemType.LEM, LemType.RAW} : new LemType[]{lemType};
        CognemsFactory factory = new CognemsFactory(cdb);
        for (LemType lt : types) {
            // Per symbol: each occurrence in a tokenized figure counts once for every area of the
            // figure; prob is the area's share of these counts, so a symbol's probs sum to 1.
            Map<Integer, Map<Integer, Integer>> counts = new LinkedHashMap<>();
            List<Cognema_Tokenized> figures = new ArrayList<>(factory.getTokenized(lt).values());
            total = figures.size();
            current = 0;
            for (Cognema_Tokenized cogn : figures) {
                if (stop) {
                    return;
                }
                for (Integer sym : PUnit.toSyms(cogn.getUnits())) {
                    Map<Integer, Integer> byArea = counts.computeIfAbsent(sym, k -> new LinkedHashMap<>());
                    for (Integer area : cogn.getAreas()) {
                        byArea.merge(area, 1, Integer::sum);
                    }
                }
                current++;
            }
            StringBuilder data = new StringBuilder();
            for (Map.Entry<Integer, Map<Integer, Integer>> sym : counts.entrySet()) {
                // Symbol 9 met once in a figure of areas 1 and 2 and once in each of two figures
                // of area 1 counts 3 for area 1 and 1 for area 2, giving 0.75 and 0.25.
                int all = sym.getValue().values().stream().mapToInt(Integer::intValue).sum();
                for (Map.Entry<Integer, Integer> area : sym.getValue().entrySet()) {
                    data.append(sym.getKey()).append(";").append(area.getKey()).append(";")
                            .append((double) area.getValue() / all).append("\n");
                }
            }
            String table = lt == LemType.LEM ? "pcsg_lsym_areas" : "pcsg_sym_areas";
            cdb.createTable(table);
            cdb.writeViaFile(table + "(sym, area, prob)", data);
            msg.add("Распределено по областям символов в " + table + ": " + counts.size());
        }
    }
}
