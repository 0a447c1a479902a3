package importPackage;

import dbPackage.ContentDBFunc;

import environment.FoldersProvider;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jalmeTec.GMaps;
import jalmeTec.GrammarQueries.LemType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.CdbThread;

/**
 * One step of the Import form, run on its own thread and connection.
 */
public class ImportThread extends CdbThread {

    private static final Logger LOG = LoggerFactory.getLogger(ImportThread.class);
    private static final String NET_ISSUE = "Import form: associative net and lexicon steps";
    private static final String GRAMMAR_ISSUE = "Grammar: fill, synonyms, rule tokenization and the grammar view";
    private static final String COGNEMS_ISSUE = "Cognemas: figures import, tokenization, selection, editing and automatic processing";

    public enum ProcessType {

        NET, SR, AFFIX, BASIC, PREPARE_OMON, OMON_SCRIPT, NET_NORMALIZATION, PCSG_FILL, SYN, STOP_WORDS,
        TOKENIZE_RULES, FIGURE, TOKENIZE_COGNEMS, COMPLEX_DISTRIBUTE_AREAS
    }

    public static class Builder {

        private final ProcessType type;
        private final List<File> files = new ArrayList<>();
        private boolean cutNet;
        private GMaps gMaps;
        private LemType lemType;

        public Builder(ProcessType type) {
            this.type = type;
        }

        public Builder files(File file) {
            files.add(file);
            return this;
        }

        public Builder files(List<File> list) {
            files.addAll(list);
            return this;
        }

        public Builder cutNet(boolean value) {
            cutNet = value;
            return this;
        }

        public Builder gMaps(GMaps value) {
            gMaps = value;
            return this;
        }

        public Builder lemType(LemType value) {
            lemType = value;
            return this;
        }

        /**
         * Opens the step's connection; a missing file is found when the step runs.
         */
        public ImportThread build(FoldersProvider folders) throws SQLException {
            return new ImportThread(this, folders, ContentDBFunc.createForWork());
        }
    }

    /** The form that started the step. */
    public ImportForm parent;
    private final ProcessType type;
    private final List<File> files;
    private final boolean cutNet;
    private final GMaps gMaps;
    private final LemType lemType;
    private final FoldersProvider folders;

    private ImportThread(Builder builder, FoldersProvider folders, ContentDBFunc cdb) {
        super(cdb);
        this.type = builder.type;
        this.files = builder.files;
        this.cutNet = builder.cutNet;
        this.gMaps = builder.gMaps;
        this.lemType = builder.lemType;
        this.folders = folders;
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
            if (stop) {
                status = TThreadStatus.ERROR;
                msg.add("Обработка прервана: " + type);
            } else if (status == TThreadStatus.WORK) {
                status = TThreadStatus.DONE;
            }
        } catch (Exception ex) {
            LOG.error(ex.toString(), ex);
            status = TThreadStatus.ERROR;
            msg.add("Ошибка: " + ex.getMessage());
        }
    }

    @Override
    public void composeIterationStatus() {
        statusMsg = "Обработано " + current + " из " + total;
    }

    private void loadNet() throws Exception {
        throw new UnsupportedOperationException(NET_ISSUE);
    }

    private void loadAffix() throws Exception {
        throw new UnsupportedOperationException(NET_ISSUE);
    }

    private void loadBasics() throws Exception {
        throw new UnsupportedOperationException(NET_ISSUE);
    }

    private void prepareOmon() throws Exception {
        throw new UnsupportedOperationException(NET_ISSUE);
    }

    private void applyOmonScripts() throws Exception {
        throw new UnsupportedOperationException(NET_ISSUE);
    }

    private void normalizeNet() throws Exception {
        throw new UnsupportedOperationException(NET_ISSUE);
    }

    private void loadStopWords() throws Exception {
        throw new UnsupportedOperationException(NET_ISSUE);
    }

    private void fillGrammar() throws Exception {
        throw new UnsupportedOperationException(GRAMMAR_ISSUE);
    }

    private void loadSynonyms() throws Exception {
        throw new UnsupportedOperationException(GRAMMAR_ISSUE);
    }

    private void tokenizeRules() throws Exception {
        throw new UnsupportedOperationException(GRAMMAR_ISSUE);
    }

    private void loadFigures() throws Exception {
        throw new UnsupportedOperationException(COGNEMS_ISSUE);
    }

    private void tokenizeCognems() throws Exception {
        throw new UnsupportedOperationException(COGNEMS_ISSUE);
    }

    private void distributeAreas() throws Exception {
        throw new UnsupportedOperationException(COGNEMS_ISSUE);
    }
}
