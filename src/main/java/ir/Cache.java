package ir;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Hit counts of search queries.
 */
public interface Cache {

    /**
     * The hits of some queries, saved with a session (XMLEncoder bean).
     */
    class Slice {

        private Map<String, Long> hits = new HashMap<>();

        public Map<String, Long> getHits() {
            return hits;
        }

        public void setHits(Map<String, Long> hits) {
            this.hits = hits;
        }
    }

    Slice getSlice(Collection<String> queries);
}
