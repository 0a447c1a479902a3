package modeling;

import ComplexModel.AreaFilter;

import java.io.Serializable;

/**
 * How a modeling session treats its queries.
 */
public class SessionOptions implements Serializable {

    private final AreaFilter areaFilter;
    private final boolean useRules;

    private SessionOptions(AreaFilter areaFilter, boolean useRules) {
        this.areaFilter = areaFilter;
        this.useRules = useRules;
    }

    /**
     * The query is an unknown cognema: it is left out of the search, its nearest cognemas' areas
     * count.
     */
    public static SessionOptions forUnknown_nearest(AreaFilter areaFilter, boolean useRules) {
        return new SessionOptions(areaFilter, useRules);
    }

    public AreaFilter getAreaFilter() {
        return areaFilter;
    }

    public boolean isUseRules() {
        return useRules;
    }

    /**
     * A short name for report file names.
     */
    public String getShortName() {
        return "unknown_nearest" + (useRules ? "_rules" : "");
    }

    @Override
    public String toString() {
        return "Options: unknown cognema, nearest cognemas, rules " + (useRules ? "used" : "not used")
                + ", areas: " + areaFilter;
    }
}
