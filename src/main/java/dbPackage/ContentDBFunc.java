/*
 * Wraps the inherited DatabaseFunc connection with SQL snippets, taken by type and name from the
 * sqlSnippets bean. The static factories build an instance for the test or the work pool. Rows are
 * read by calling querySQL and then stepping with next() and the getters, so a loop must finish
 * before another query starts. The checkExistance methods read object names from
 * information_schema, lowercase them, and run the FUNC or TABLE snippet for each required name
 * that is absent, or for every required name when asked to update.
 */
package dbPackage;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import simpleDataPackage.Lemma;
import simpleDataPackage.WF;

public class ContentDBFunc extends DatabaseFunc {

    final private static Logger LOG = LoggerFactory.getLogger(ContentDBFunc.class);

    public enum DBElementType {

        FUNC, TABLE, QUERY, EXECUTION
    }

    public enum STIM_REAK_TYPE {

        STIMUL, REACTION;

        /**
         * The result depends only on the argument, not on the constant it is called on: STIMUL
         * gives false and REACTION gives true. For example, REACTION.signDirection(STIMUL) is
         * false.
         */
        public boolean signDirection(STIM_REAK_TYPE type) {
            if (type == STIMUL) {
                return false;
            } else {
                return true;
            }
        }
    }

    private LemDataFunc ldb;

    /**
     * Every row of basics becomes a Lemma with its key, its name and an empty label, in the order
     * the rows arrive.
     */
    public ArrayList<Lemma> getLemms() {
        ArrayList<Lemma> lemms = Lists.newArrayList();
        querySQL("SELECT * from basics");
        while (next()) {
            lemms.add(new Lemma(getInt("key"), getString("name"), ""));
        }
        return lemms;
    }

    /**
     * Each wordforms row keeps its own key, the key of its lemma and its name.
     */
    public ArrayList<WF> getWFs() {
        ArrayList<WF> wfs = Lists.newArrayList();
        querySQL("SELECT * from wordforms");
        while (next()) {
            wfs.add(new WF(getInt("key"), getInt("lemma"), getString("name")));
        }
        return wfs;
    }

    /**
     * Set once in the constructor; every section lookup below reads its SQL from it, and an empty
     * string there means the section was not found.
     */
    final private SQLSnippetReader snippets;

    /**
     * Используется для получения тестового соединения к БД.
     *
     * @throws java.sql.SQLException
     */
    @NotNull
    public static ContentDBFunc createForTest() throws SQLException {
        return create(true);
    }

    /**
     * Используется для получения рабочего соединения к БД.
     *
     * @throws java.sql.SQLException
     */
    @NotNull
    public static ContentDBFunc createForWork() throws SQLException {
        return create(false);
    }

    /**
     * Every call loads SpringModules.xml again for the sqlSnippets bean and takes a new connection
     * from the shared work or test pool.
     */
    @NotNull
    private static ContentDBFunc create(boolean forTest) throws SQLException {
        // The context is built and closed again on each call, so each instance holds its own
        // reader taken from a fresh context.
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("SpringModules.xml");
        SQLSnippetReader snippetsReader = (SQLSnippetReader) context.getBean("sqlSnippets");
        context.close();
        // This is null when the pool cannot be built, and it is passed on unchanged.
        Connection conn = BoneConnectionPool.getConnection(forTest);
        return new ContentDBFunc(conn, snippetsReader);
    }

    private ContentDBFunc(java.sql.Connection conn, SQLSnippetReader snippetReader) throws SQLException {
        super(conn);
        snippets = snippetReader;
        // LemDataFunc is handed this object, so its work goes through the same connection.
        ldb = new LemDataFunc(this);

    }

    public LemDataFunc lem() {
        return ldb;
    }

    /**
     * An empty snippet returns false without touching the database; otherwise the snippet runs and
     * SQLException propagates.
     */
    public boolean execSection(String sectionID) throws SQLException {
        String query = snippets.getSection(DBElementType.EXECUTION, sectionID);
        if (query.isEmpty()) {
            return false;
        }
        execSQL(query);
        return true;
    }

    /**
     * The names of the snippets of this type.
     */
    public Set<String> getSnippetNames(DBElementType type) {
        return snippets.getNames(type);
    }

    public boolean createTable(String sectionID) throws SQLException {
        String query = snippets.getSection(DBElementType.TABLE, sectionID);
        if (query.isEmpty()) {
            return false;
        }
        execSQL(query);
        return true;
    }

    /**
     * Returns querySQL's result, or false when no QUERY snippet exists.
     */
    public boolean querySection(String sectionID) {
        boolean status = false;
        String query = snippets.getSection(DBElementType.QUERY, sectionID);
        if (!query.isEmpty()) {
            status = querySQL(query);
        }
        return status;
    }

    /**
     * Unlike the boolean variants above, a missing or empty snippet here throws a RuntimeException
     * instead of returning false.
     */
    public void createDBElement(DBElementType type, String name) throws SQLException {
        String sql = snippets.getSection(type, name);
        if (sql.length() > 0) {
            execSQL(sql);
        } else {
            throw new RuntimeException("Can't find SQL-snippet " + name);
        }
    }

    /**
     * Names are compared exactly, which is why callers lowercase the names from the database. For
     * example, with allNames {addlemma} and myNames {addlemma, sync_sequence}, only sync_sequence
     * is created; with updateAll set, both are run.
     */
    private void createNotExisted(Set<String> allNames, ImmutableSet<String> myNames, DBElementType type, boolean updateAll) throws SQLException {
        for (String name : myNames) {
            if (allNames.contains(name) && (!updateAll)) {
                continue; //Уже сущесвует, и обновлять не надо
            } else {
                //Не существует, или надо обновить
                createDBElement(type, name);
            }
        }
    }

    public void checkExistance_Of_Funcs(boolean updateAnyway) throws SQLException {
        // Names are lowercased so they match the lowercase names in myFuncs.
        querySQL("SELECT routine_name FROM information_schema.routines WHERE routine_schema ILIKE 'public';");
        HashSet<String> funcsInDB = Sets.newHashSet();
        while (super.next()) {
            funcsInDB.add(super.getString("routine_name").toLowerCase());
        }
        ImmutableSet<String> myFuncs = ImmutableSet.of("addlemma", "sync_sequence");
        createNotExisted(funcsInDB, myFuncs, DBElementType.FUNC, updateAnyway);
    }

    public Set<String> getTables() {
        Set<String> names = Sets.newHashSet();
        // No schema filter is applied, so base tables from every visible schema are collected.
        String sql = "SELECT table_name FROM information_schema.tables WHERE table_type ILIKE 'base table' ORDER BY table_name;";
        super.querySQL(sql);
        while (super.next()) {
            names.add(super.getString("table_name").toLowerCase());
        }
        return names;
    }

    public void checkExistance_Of_Tables(boolean updateAnyway) throws SQLException {
        Set<String> tableNames = getTables();
        // Each name needs a TABLE snippet of the same name, or createDBElement throws when that
        // table is created.
        ImmutableSet<String> myElems = ImmutableSet.of("affix", "basics",
            "areas", "methods", "figures", "nodes", "net", "wordforms", "norm_lemms",
            "norm_wf", "pcsg_sym", "pcsg_rules", "pcsg_lsym", "stop_words", "pcsg_lrules",
            "pcsg_rec", "pcsg_lrec", "pcsg_synset", "ir_stats");
        createNotExisted(tableNames, myElems, ContentDBFunc.DBElementType.TABLE, updateAnyway);
    }

    /**
     * Возвращает список тех таблиц в переданном наборе, которые не содержат ни
     * одной записи
     */
    public Set<String> emptyTables(Collection<String> tables) {
        Set<String> emptyTables = Sets.newHashSet();
        for (String table : tables) {
            // The column is read as "count". A table with zero rows is added; if the query yields
            // no row, the table is left out.
            querySQL("SELECT count(*) FROM " + table);
            if (this.next()) {
                if (getInt("count") <= 0) {
                    emptyTables.add(table);
                }
            }
        }
        return emptyTables;
    }

    @Override
    public boolean closeConnection() {
        return super.closeConnection();
    }

}
