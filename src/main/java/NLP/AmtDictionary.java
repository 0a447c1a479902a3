package NLP;

import ComplexModel.PUnit;

import cognems.Cognema_Tokenized;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The text searched by SuffixAmt: the cognemas' unit syms, each cognema closed by a unique
 * negative separator, and the cognema at every position.
 */
public class AmtDictionary implements Serializable {

    private final List<Integer> source = new ArrayList<>();
    /** The cognema key at every position of source; a separator belongs to the cognema it closes. */
    private final List<Integer> texts = new ArrayList<>();

    public AmtDictionary(Collection<Cognema_Tokenized> cognems) {
        int separator = 0;
        for (Cognema_Tokenized cogn : cognems) {
            for (Integer sym : PUnit.toSyms(cogn.getUnits())) {
                source.add(sym);
                texts.add(cogn.getKey());
            }
            source.add(--separator);
            texts.add(cogn.getKey());
        }
    }

    public List<Integer> getSource() {
        return source;
    }

    public Integer textAt(int position) {
        return texts.get(position);
    }
}
