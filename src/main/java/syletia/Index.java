package syletia;

import ComplexModel.PUnit;

import cognems.Cognema_Tokenized;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Inverted index: unit to the keys of the cognemas holding it.
 */
public class Index implements Serializable {

    private final Map<Integer, Set<Integer>> cognems = new HashMap<>();

    public Index(Collection<Cognema_Tokenized> cognems) {
        for (Cognema_Tokenized cogn : cognems) {
            for (PUnit unit : cogn.getUnits()) {
                this.cognems.computeIfAbsent(unit.getKey(), k -> new HashSet<>()).add(cogn.getKey());
            }
        }
    }

    /** The keys of the cognemas holding the unit (by PUnit.getKey()). */
    public Set<Integer> getCognems(Integer unitKey) {
        return cognems.getOrDefault(unitKey, Collections.emptySet());
    }

    /** An Index written with ObjectOutputStream. */
    public static Index read(File file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Index) in.readObject();
        }
    }
}
