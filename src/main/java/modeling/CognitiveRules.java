package modeling;

import ComplexModel.WeightedArea;

import NLP.AmtDictionary;
import NLP.SuffixAmt;

import cognems.Cognema_Tokenized;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import jalmeTec.GrammarQueries;
import jalmeTec.Symbol_Interface;

/**
 * Models an unknown cognema: approximate search of its units in the suffix tree over the known
 * cognemas.
 */
public class CognitiveRules extends SuffixAmt {

    public CognitiveRules(Collection<Symbol_Interface> symbols, Collection<Cognema_Tokenized> cognems,
            GrammarQueries gq, Map<EditOperation, Double> costs, double maxCost) {
        super(new AmtDictionary(cognems), costs, maxCost);
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }

    public List<WeightedArea> model(Cognema_Tokenized query, SessionOptions options) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
