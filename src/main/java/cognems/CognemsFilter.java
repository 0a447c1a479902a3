/*
 * Maps a collection of cognemas to a list chosen by each implementation.
 */
package cognems;

import java.util.Collection;
import java.util.List;

public interface CognemsFilter {

    List<Cognema_Tokenized> filter(Collection<Cognema_Tokenized> cognems);
}
