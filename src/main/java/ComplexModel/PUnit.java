/*
 * Immutable unit holding a lemma type, an optional integer sym, a name and a boolean SW flag.
 * toString joins the four fields with splitter, and newInstanceFromPattern splits them back.
 * getKey gives the unit's sym when it is positive, and otherwise a non-positive hash of its name.
 * Static helpers turn unit collections into name lists, joined names or positive syms, and build
 * placeholder units either cached by name in a shared static map or made fresh from syms.
 */
package ComplexModel;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import dbPackage.DatabaseFunc;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import modeling.ReachedUnit;

import org.jetbrains.annotations.NotNull;

import jalmeTec.GrammarQueries;

import utils.UniqKey;

public class PUnit implements UniqKey<Integer>, Serializable {
    private final GrammarQueries.LemType lemType;
    private final Integer sym;
    private final String name;
    private final boolean SW;
    /**
     * Field separator shared by toString and newInstanceFromPattern; a name that itself contains
     * this text splits into more than four parts and parses back as null.
     */
    public static final String splitter = " spl ";

    public PUnit(GrammarQueries.LemType lemType, Integer sym, String name, boolean SW) {
        this.lemType = lemType;
        this.sym = sym;
        this.name = name;
        this.SW = SW;
    }

    public PUnit(Integer sym, String name) {
        this.lemType = GrammarQueries.LemType.LEM;
        this.sym = sym;
        this.name = name;
        this.SW = false;
    }

    /**
     * Shared by every caller of createMock and keyed by name; mockCounter holds the last sym
     * handed out, so mocks get syms 1, 2, 3 in creation order.
     */
    private static Map<String, PUnit> mocks = Maps.newHashMap();
    private static int mockCounter = 0;

    @NotNull
    public static PUnit createMock(@NotNull final String name) {
        if (mocks.containsKey(name)) {
            return mocks.get(name);
        } else {
            PUnit unit = new PUnit(++mockCounter, name);
            mocks.put(name, unit);
            return unit;
        }
    }

    /**
     * Returns null unless there are exactly four parts. A sym part of "null" or "NULL" gives a
     * null sym, and other non-numeric text makes Integer.valueOf throw NumberFormatException. SW
     * is true only for "true" in any letter case. For parts type, "12", "it''s", "false" the unit
     * gets sym 12, name it's and SW false.
     */
    public static PUnit newInstanceFromPattern(final String pattern) {
        String[] arr = pattern.split(splitter);
        if (arr.length != 4) {
            return null;
        }
        GrammarQueries.LemType lemTypeVal = GrammarQueries.LemType.fromString(arr[0]);
        Integer symVal = null;
        if (arr[1].compareTo("null") != 0 && arr[1].compareTo("NULL") != 0) {
            symVal = Integer.valueOf(arr[1]);
        }
        // toString writes the name through DatabaseFunc.code, which doubles each quote.
        String nameVal = arr[2].replace("''", "'");
        boolean SWVal = Boolean.valueOf(arr[3]);
        return new PUnit(lemTypeVal, symVal, nameVal, SWVal);
    }

    public static List<String> getNames(final Collection<PUnit> units) {
        List<String> names = Lists.newArrayList();
        for (PUnit unit : units) {
            names.add(unit.getName());
        }
        return names;
    }

    public Boolean isSW() {
        return SW;
    }

    public GrammarQueries.LemType getLemType() {
        return lemType;
    }

    public String getName() {
        return name;
    }

    public Integer getSym() {
        return sym;
    }

    /**
     * A name-keyed unit's key is never positive, so it cannot clash with a sym key: a null sym and
     * a name hashing to 42 give -42.
     */
    @Override
    public Integer getKey() {
        Integer skey = getSym();
        if (skey == null || skey <= 0) {
            int hCode = name.hashCode();
            if (hCode > 0) {
                hCode = -1 * hCode;
            }
            return hCode;
        } else {
            return getSym();
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(lemType.toString()).append(splitter)
                .append(sym).append(splitter)
                .append(DatabaseFunc.code(name)).append(splitter)
                .append(SW);
        return s.toString();
    }

    /**
     * The delimiter goes only between names and the result is trimmed, so a and b joined with ", "
     * give "a, b"; an empty collection gives "".
     */
    public static String concateNames(final Collection<PUnit> units, String delimeter) {
        StringBuilder res = new StringBuilder();
        for (PUnit unit : units) {
            if (res.length() > 0) {
                res.append(delimeter);
            }
            res.append(unit.getName());
        }
        return res.toString().trim();
    }

    /**
     * Cached hash where 0 means not yet computed; volatile makes a stored value visible to other
     * threads, and a race only recomputes the same value.
     */
    private volatile int hashCode;

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            int hash = 7;
            hash = 59 * hash + (this.lemType != null ? this.lemType.hashCode() : 0);
            hash = 59 * hash + (this.sym != null ? this.sym.hashCode() : 0);
            hash = 59 * hash + (this.name != null ? this.name.hashCode() : 0);
            hash = 59 * hash + (this.SW ? 1 : 0);
            this.hashCode = hash;
        }
        return this.hashCode;
    }


    /**
     * For exact PUnit arguments the hash check rejects early. Since SW is the last hash term,
     * units differing only in SW have hashes exactly one apart and compare unequal. Syms compare
     * through Objects.equals, so two null syms match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o.getClass() == PUnit.class) {
            PUnit pn = (PUnit) o;
            if (hashCode() != pn.hashCode()) {
                return false;
            }
            return (pn.lemType == this.lemType && Objects.equals(pn.sym, this.sym) && pn.name.equals(this.name));
        } else if (o.getClass().isAssignableFrom(PUnit.class) || o.getClass().isAssignableFrom(ReachedUnit.class)) {
            PUnit pn = (PUnit) o;
            return (pn.lemType == this.lemType && Objects.equals(pn.sym, this.sym) && pn.name.equals(this.name));
        } else {
            return false;
        }
    }

    /**
     * Only positive syms are kept, so name-keyed units (a null or non-positive sym) are left out.
     */
    public static List<Integer> toSyms(Collection<PUnit> units) {
        List<Integer> syms = Lists.newArrayList();
        for (PUnit unit : units) {
            if (unit.getSym() != null && unit.getSym() > 0) {
                syms.add(unit.getSym());
            }
        }
        return syms;
    }


    public PUnit getCopy() {
        return this;
    }

    /**
     * Units are built fresh and not cached: sym 5 yields a LEM unit named "5" with SW false.
     */
    public static List<PUnit> mockPropos(Iterable<Integer> syms) {
        List<PUnit> res = Lists.newArrayList();
        for (Integer sym : syms) {
            PUnit unit = new PUnit(GrammarQueries.LemType.LEM, sym, String.valueOf(sym), false);
            res.add(unit);
        }
        return res;
    }

}
