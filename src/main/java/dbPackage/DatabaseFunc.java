/*
 * Wraps one JDBC connection with a single current result set: querySQL replaces it, next advances
 * it, and the getters read columns of its current row, so a getter is only valid after a query and
 * a true next. Any later query, including those inside getCount and writeViaFile, closes the
 * previous result, so results cannot be read in nested loops. execSQL runs statements without a
 * result and throws SQLException, while querySQL logs and returns false. Unit lists are stored as
 * text joined by UNITS_SPLITTER, and writeViaFile bulk-loads rows through PostgreSQL COPY.
 */
package dbPackage;

import ComplexModel.PUnit;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.postgresql.PGConnection;
import org.postgresql.copy.CopyManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One connection and its current result set; the getters read the current row.
 */
public class DatabaseFunc {

    private static final Logger LOG = LoggerFactory.getLogger(DatabaseFunc.class);
    /** Separates the units of a unit list in pcsg_lrules and pcsg_rec. */
    public static final String UNITS_SPLITTER = " | ";

    /**
     * Set to null by closeConnection.
     */
    private Connection conn;
    /**
     * The current result; null when no query has run, after a failed query, or after closing.
     */
    private ResultSet rs;

    public DatabaseFunc(Connection conn) {
        this.conn = conn;
    }

    /**
     * Closes the result and the statement that made it, since each query creates its own
     * statement; errors are only logged and rs is cleared either way.
     */
    private void closeResult() {
        if (rs != null) {
            try {
                Statement st = rs.getStatement();
                rs.close();
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                LOG.error(ex.toString());
            }
            rs = null;
        }
    }

    /**
     * Runs a query and keeps its result as the current one; an error is logged and gives false.
     */
    public boolean querySQL(String sql) {
        // A failed query leaves rs null, so a following next returns false and a read loop ends at
        // once.
        closeResult();
        try {
            rs = conn.createStatement().executeQuery(sql);
            return true;
        } catch (SQLException ex) {
            LOG.error("{} in [{}]", ex.toString(), sql);
            return false;
        }
    }

    /**
     * Same as above with parameters bound by position through bind; the prepared statement is
     * closed with its result in closeResult.
     */
    public boolean querySQL(String sql, Object... params) {
        closeResult();
        try {
            PreparedStatement st = conn.prepareStatement(sql);
            bind(st, params);
            rs = st.executeQuery();
            return true;
        } catch (SQLException ex) {
            LOG.error("{} in [{}]", ex.toString(), sql);
            return false;
        }
    }

    /**
     * Unlike querySQL, errors are thrown; the statement is closed by try-with-resources.
     */
    public void execSQL(String sql) throws SQLException {
        try (Statement st = conn.createStatement()) {
            st.execute(sql);
        }
    }

    public void execSQL(String sql, Object... params) throws SQLException {
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            bind(st, params);
            st.execute();
        }
    }

    /**
     * An int[] is boxed and sent as an SQL int4 array; any other value goes to setObject as it is.
     * JDBC parameter indexes start at 1, hence i + 1.
     */
    private void bind(PreparedStatement st, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            if (params[i] instanceof int[]) {
                int[] ints = (int[]) params[i];
                Integer[] boxed = new Integer[ints.length];
                for (int j = 0; j < ints.length; j++) {
                    boxed[j] = ints[j];
                }
                st.setArray(i + 1, conn.createArrayOf("int4", boxed));
            } else {
                st.setObject(i + 1, params[i]);
            }
        }
    }

    /**
     * False both at the end of the rows and on an error, which is only logged.
     */
    public boolean next() {
        try {
            return rs != null && rs.next();
        } catch (SQLException ex) {
            LOG.error(ex.toString());
            return false;
        }
    }

    /**
     * SQL NULL reads as 0 under JDBC; use getInteger to tell it apart. Driver errors become
     * IllegalStateException.
     */
    public int getInt(String column) {
        try {
            return rs.getInt(column);
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Like getInt, but SQL NULL gives null.
     */
    public Integer getInteger(String column) {
        try {
            int value = rs.getInt(column);
            // wasNull refers to the column just read, so it must follow getInt directly.
            return rs.wasNull() ? null : value;
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * SQL NULL gives null.
     */
    public String getString(String column) {
        try {
            return rs.getString(column);
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * SQL NULL gives 0.0 under JDBC.
     */
    public double getDouble(String column) {
        try {
            return rs.getDouble(column);
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * SQL NULL gives false under JDBC.
     */
    public boolean getBool(String column) {
        try {
            return rs.getBoolean(column);
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * An int[] column; SQL NULL gives an empty array.
     */
    public int[] getIntArr(String column) {
        try {
            Array array = rs.getArray(column);
            if (array == null) {
                return new int[0];
            }
            // The cast needs the array to come back as Integer[], as an int4 array does; a NULL
            // element fails when unboxed below.
            Integer[] values = (Integer[]) array.getArray();
            int[] res = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                res[i] = values[i];
            }
            return res;
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * A unit list column: units' patterns joined by UNITS_SPLITTER; NULL or "" gives an empty list.
     */
    public List<PUnit> getProposUnits(String column) {
        return decodeUnits(getString(column));
    }

    /**
     * The splitter is quoted because "|" is regex alternation; "a | b" splits into "a" and "b".
     * Patterns for which newInstanceFromPattern gives null are dropped, not kept as gaps.
     */
    public static List<PUnit> decodeUnits(String text) {
        List<PUnit> units = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return units;
        }
        for (String pattern : text.split(java.util.regex.Pattern.quote(UNITS_SPLITTER))) {
            PUnit unit = PUnit.newInstanceFromPattern(pattern);
            if (unit != null) {
                units.add(unit);
            }
        }
        return units;
    }

    /**
     * Joins each unit's toString with UNITS_SPLITTER and no splitter at the ends; an empty list
     * gives "", which decodeUnits reads back as an empty list.
     */
    public static String encodeUnits(List<PUnit> units) {
        StringBuilder sb = new StringBuilder();
        for (PUnit unit : units) {
            if (sb.length() > 0) {
                sb.append(UNITS_SPLITTER);
            }
            sb.append(unit.toString());
        }
        return sb.toString();
    }

    public int getKey() {
        return getInt("key");
    }

    public String getName() {
        return getString("name");
    }

    /**
     * Loads lines split by "\n", fields by ";" (the text null is SQL NULL) into "table(columns)"
     * through COPY, then moves the table's key sequence past the loaded keys.
     */
    public void writeViaFile(String tableWithColumns, StringBuilder data) throws SQLException {
        // With no data COPY is skipped, but the sequence check below still runs.
        if (data.length() > 0) {
            // COPY text format: fields split at ';', the literal null becomes NULL, and a
            // backslash in a field is read as an escape.
            String sql = "COPY " + tableWithColumns + " FROM STDIN WITH (FORMAT text, DELIMITER ';', NULL 'null')";
            try {
                // unwrap needs a PostgreSQL connection; an IOException from the reader is rethrown
                // as SQLException.
                CopyManager copy = conn.unwrap(PGConnection.class).getCopyAPI();
                copy.copyIn(sql, new StringReader(data.toString()));
            } catch (IOException ex) {
                throw new SQLException(ex);
            }
        }
        // The table name is the text before "(", e.g. "figures(key, name)" gives "figures".
        String table = tableWithColumns.split("\\(")[0].trim();
        // The database function sync_sequence is called only when the table's key column defaults
        // to a nextval sequence; both queries replace the current result.
        querySQL("SELECT 1 FROM information_schema.columns WHERE table_schema = 'public' AND table_name = ?"
                + " AND column_name = 'key' AND column_default LIKE 'nextval%'", table);
        if (next()) {
            querySQL("SELECT sync_sequence(?)", table);
        }
    }

    /**
     * The table name goes into the SQL as it is; a failed query gives 0. Replaces the current
     * result.
     */
    public int getCount(String table) {
        querySQL("SELECT count(*) AS cnt FROM " + table);
        return next() ? getInt("cnt") : 0;
    }

    /**
     * Gives the connection back; a second call does nothing.
     */
    public boolean closeConnection() {
        // The result is closed even when the connection is already gone; finally clears conn even
        // when close fails, so later calls return false.
        closeResult();
        if (conn == null) {
            return false;
        }
        try {
            conn.close();
            return true;
        } catch (SQLException ex) {
            LOG.error(ex.toString());
            return false;
        } finally {
            conn = null;
        }
    }

    /**
     * Doubles single quotes for use inside an SQL string literal, e.g. it's becomes it''s; null
     * stays null.
     */
    public static String code(String text) {
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * int[] as a PostgreSQL array literal, e.g. {1,2,3}.
     */
    public static String forPostgres(int[] values) {
        // An empty array gives {}.
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(values[i]);
        }
        return sb.append("}").toString();
    }
}
