/*
 * Loads every (query, hits) row of ir_stats for one engine into memory once, at construction, and
 * answers later slice requests from that map without reading the database again. forBing is the
 * only way to build one, and it fixes the engine to "bing".
 */
package ir;

import dbPackage.ContentDBFunc;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The hit counts of one search engine stored in ir_stats.
 */
public class CacheDB implements Cache {

    private final Map<String, Long> hits = new HashMap<>();

    private CacheDB(ContentDBFunc cdb, String engine) {
        cdb.querySQL("SELECT query, hits FROM ir_stats WHERE engine = ?", engine);
        while (cdb.next()) {
            // The hits column is read as a double and truncated to long, so 12.9 becomes 12; a
            // query that appears on two rows keeps the value of the last row read.
            hits.put(cdb.getString("query"), (long) cdb.getDouble("hits"));
        }
    }

    public static CacheDB forBing(ContentDBFunc cdb) {
        return new CacheDB(cdb, "bing");
    }

    @Override
    public Slice getSlice(Collection<String> queries) {
        Slice slice = new Slice();
        for (String query : queries) {
            // Queries with no stored row are left out of the slice rather than mapped to zero, and
            // a query repeated in the collection just rewrites the same entry.
            if (hits.containsKey(query)) {
                slice.getHits().put(query, hits.get(query));
            }
        }
        return slice;
    }
}
