package syletia;

import cognems.Cognema_Tokenized;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;

/**
 * Inverted index: unit to the keys of the cognemas holding it.
 */
public class Index implements Serializable {

    public Index(Collection<Cognema_Tokenized> cognems) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public static Index read(File file) throws IOException, ClassNotFoundException {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
