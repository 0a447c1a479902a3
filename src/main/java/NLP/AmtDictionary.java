package NLP;

import cognems.Cognema_Tokenized;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * The text searched by SuffixAmt: the cognemas' unit syms, each cognema closed by a unique
 * negative separator, and the cognema at every position.
 */
public class AmtDictionary implements Serializable {

    public AmtDictionary(Collection<Cognema_Tokenized> cognems) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public List<Integer> getSource() {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public Integer textAt(int position) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
