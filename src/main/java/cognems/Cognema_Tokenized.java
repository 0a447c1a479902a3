package cognems;

import ComplexModel.PUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import utils.UniqKey;

/**
 * A knowledge figure: its sign (name), sense, method, areas and the grammar units of its sense.
 * Keys above 0 are database figures, the others are made by the user.
 */
public class Cognema_Tokenized implements UniqKey<Integer>, Serializable {

    private final int key;
    private final String name;
    private final String sense;
    private final int method;
    private final List<Integer> areas;
    private final List<PUnit> units;

    public Cognema_Tokenized(int key, String name, String sense, int method, Collection<Integer> areas,
            List<PUnit> units) {
        this.key = key;
        this.name = name;
        this.sense = sense;
        this.method = method;
        this.areas = new ArrayList<>(areas);
        this.units = new ArrayList<>(units);
    }

    @Override
    public Integer getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getSense() {
        return sense;
    }

    public int getMethod() {
        return method;
    }

    public List<Integer> getAreas() {
        return areas;
    }

    public List<PUnit> getUnits() {
        return units;
    }

    @Override
    public String toString() {
        return key + ") " + name + ": " + sense + " " + areas + " [" + PUnit.concateNames(units, ", ") + "]";
    }
}
