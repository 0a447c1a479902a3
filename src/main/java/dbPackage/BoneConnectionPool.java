package dbPackage;

import com.jolbox.bonecp.BoneCP;
import com.jolbox.bonecp.BoneCPConfig;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Holds two lazily built BoneCP pools, for work and for tests, shared by every caller through
 * static methods.
 */
public class BoneConnectionPool {

    final private static Logger logger = LoggerFactory.getLogger(BoneConnectionPool.class);
    private static BoneCP pool = null;
    private static BoneCP testPool = null;

    /**
     * Reads driver, URL and credentials from the given bean in SpringModules.xml
     * (dbConnectionProperties or testDbConnectionProperties), then builds one partition of 5 to 10
     * connections; null when it cannot.
     */
    private static BoneCP initPool(String propertiesBean) {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("SpringModules.xml");
        DBConnectionProperties prop = (DBConnectionProperties) context.getBean(propertiesBean);
        context.close();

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
            return new BoneCP(config); // setup the connection pool
        } catch (ClassNotFoundException | SQLException ex) {
            logger.error(ex.toString());
        }
        return null;
    }

    public static Connection getConnection() throws SQLException {
        return getConnection(false);
    }

    public static synchronized Connection getConnection(boolean forTest) throws SQLException {
        // Each pool is built on its first request; while it cannot be built, null is returned.
        if (forTest) {
            if (testPool == null) {
                testPool = initPool("testDbConnectionProperties");
            }
            return testPool == null ? null : testPool.getConnection();
        }
        if (pool == null) {
            pool = initPool("dbConnectionProperties");
        }
        return pool == null ? null : pool.getConnection();
    }

    public static void close() {
        // Does nothing if no connection was ever requested.
        if (pool != null) {
            pool.shutdown();
        }
        if (testPool != null) {
            testPool.shutdown();
        }
    }

}
