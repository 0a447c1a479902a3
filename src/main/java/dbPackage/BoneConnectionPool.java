package dbPackage;

import com.jolbox.bonecp.BoneCP;
import com.jolbox.bonecp.BoneCPConfig;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Holds one lazily built BoneCP pool shared by every caller through static methods.
 */
public class BoneConnectionPool {

    final private static Logger logger = LoggerFactory.getLogger(DatabaseFunc.class);
    private static BoneCP pool = null;

    /**
     * Reads driver, URL and credentials from the dbConnectionProperties bean in SpringModules.xml,
     * then builds one partition of 5 to 10 connections.
     */
    private static void initPool() {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("SpringModules.xml");
        DBConnectionProperties prop = (DBConnectionProperties) context.getBean("dbConnectionProperties");

        try {
            // Loads the JDBC driver class before the pool opens its first connections.
            Class.forName(prop.getDriver());

// setup the connection pool
            BoneCPConfig config = new BoneCPConfig();
            config.setJdbcUrl(prop.getConnString()); // jdbc url specific to your database, eg jdbc:mysql://127.0.0.1/yourdb
            config.setUsername(prop.getLogin());
            config.setPassword(prop.getPass());
            config.setMinConnectionsPerPartition(5);
            config.setMaxConnectionsPerPartition(10);
            config.setPartitionCount(1);
            pool = new BoneCP(config); // setup the connection pool
        } catch (ClassNotFoundException | SQLException ex) {
            logger.error(ex.toString());
        }

    }

    public static Connection getConnection() throws SQLException {
        // The pool is built on the first request; while it cannot be built, null is returned.
        if (pool == null) {
            initPool();
        }
        return pool == null ? null : pool.getConnection();
    }

    public static void close() {
        // Does nothing if no connection was ever requested.
        if (pool != null) {
            pool.shutdown();
        }
    }

}
