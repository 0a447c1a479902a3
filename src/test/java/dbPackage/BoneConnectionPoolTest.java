/*
 * Checks that BoneConnectionPool returns null for an unreachable database while
 * ContentDBFunc.createForTest still reaches the database named in test.db.url.
 */
package dbPackage;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class BoneConnectionPoolTest {

    /** The shared pool and db.url are put back, so the other tests keep theirs. */
    @Test
    public void unreachableDatabaseGivesNullAndTestsKeepTheirOwn() throws Exception {
        // The static pool field is reached by reflection so that it can be cleared, which forces a
        // new pool to be built from db.url, and then restored.
        Field field = BoneConnectionPool.class.getDeclaredField("pool");
        field.setAccessible(true);
        Object shared = field.get(null);
        String url = System.getProperty("db.url");
        try {
            field.set(null, null);
            System.setProperty("db.url", "jdbc:postgresql://localhost:5432/no_such_database");
            assertNull(BoneConnectionPool.getConnection());
            ContentDBFunc test = ContentDBFunc.createForTest();
            test.querySQL("SELECT current_database() AS name");
            // The name of the connected database must match the last path segment of test.db.url.
            assertTrue(test.next() && System.getProperty("test.db.url").endsWith("/" + test.getName()));
            test.closeConnection();
        } finally {
            field.set(null, shared);
            System.setProperty("db.url", url);
        }
    }
}
