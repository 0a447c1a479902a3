package cognems;

import java.util.Map;

import jalmeTec.GrammarQueries;

/**
 * The database cognemas with their units, keyed by cognema key.
 */
public interface CognemsViews {

    Map<Integer, Cognema_Tokenized> getTokenized();

    Map<Integer, Cognema_Tokenized> getTokenized(GrammarQueries.LemType lemType);

    Map<Integer, String> getAreas();

    void closeConnection();
}
